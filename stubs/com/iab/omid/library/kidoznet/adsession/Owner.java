// A stand-in for the ad-measurement SDK's Owner, with the one constant used.
package com.iab.omid.library.kidoznet.adsession;

public enum Owner {
    JAVASCRIPT
}
