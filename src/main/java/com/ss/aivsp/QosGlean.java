/*
 * Presents the native QoS nodes as a Java list. getQosInfos follows the native chain through
 * getNext, and glean asks native code to collect statistics.
 */
package com.ss.aivsp;

import java.util.LinkedList;

public class QosGlean {

    private LinkedList<QosNode> mNodes;
    private long mHandle;

    public LinkedList<QosNode> getQosInfos() {
        // The list is built only once, so later calls return the same nodes even after glean().
        if(mNodes == null){
            mNodes = new LinkedList<QosNode>();
            QosNode node = _getQosNodes(mHandle);
            while(node !=null){
                mNodes.add(node);
                node = node.getNext();
            }
        }
        return mNodes;
    }
    
    private final native QosNode _getQosNodes(long mHandle);
    
    public void glean(){
        _glean(mHandle);
    }
    
    private final native void _glean(long mHandle);
}
