package com.ss.android.ies.live.broadcast.verify.event;

/** Posted on EventBus once the bank-card verification form was accepted by the server. */
public class VerifySubmitSuccess {
}
