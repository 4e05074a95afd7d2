// A stand-in for the ad-measurement SDK's CreativeType, with the one constant used.
package com.iab.omid.library.kidoznet.adsession;

public enum CreativeType {
    DEFINED_BY_JAVASCRIPT
}
