// A stand-in for the ad-measurement SDK's ImpressionType, with the one constant used.
package com.iab.omid.library.kidoznet.adsession;

public enum ImpressionType {
    DEFINED_BY_JAVASCRIPT
}
