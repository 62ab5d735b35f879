package com.jallatix.android;

import android.os.Bundle;

/** One tracked action: its parameters. */
public class JallaTixAction {
    public final Bundle params = new Bundle();
}
