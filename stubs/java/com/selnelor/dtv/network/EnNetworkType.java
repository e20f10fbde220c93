/* Stand-in for the vendor DTV middleware's network types. */
package com.selnelor.dtv.network;

public enum EnNetworkType {
    DTMB
}
