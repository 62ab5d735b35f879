package com.ss.android.essay.base.event;

/** Posted (sticky) when the user refused the user agreement; the mine tab and settings show a dot. */
public class AgreementRefusedEvent {
}
