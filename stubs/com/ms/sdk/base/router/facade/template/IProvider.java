// Stand-in for the MS SDK core's router: a plug-in that the SDK loads.
package com.ms.sdk.base.router.facade.template;

import android.content.Context;

public interface IProvider {
    void load(Context context);
}
