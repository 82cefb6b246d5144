/*
 * A flag view that can be dragged off the floating button.
 */
package com.zenravio.sdk.floatset.ui;

import android.content.Context;
import android.view.View;

public class DraggableFlagView extends View {
    public DraggableFlagView(Context context) {
        super(context);
    }
}
