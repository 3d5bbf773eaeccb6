// Stand-in for Flurry Analytics' FlurryEventRecordStatus (com.flurry.android). The SDK can't be had here;
// only the outcomes the FlurryAgent stand-in gives are present.
package com.flurry.android;

public enum FlurryEventRecordStatus {
    kFlurryEventFailed,
    kFlurryEventRecorded,
    kFlurryEventParamsCountExceeded
}
