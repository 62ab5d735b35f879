/*
 * Holds only constants: the keys for a QoS buffer's type and level, and three QoS type values.
 */
package com.ss.aivsp;

public class QosBuffer extends AVBuffer{
    public static final int QosBuffer_KeyIsQosType = 0;
    public static final int QosBuffer_KeyIsQosLevel = 0x1;
    
    public static final int QosIsDropFrame = 0;
    public static final int QosIsRoughRestart = 1;
    public static final int QosIsSoftRestart = 2;
}
