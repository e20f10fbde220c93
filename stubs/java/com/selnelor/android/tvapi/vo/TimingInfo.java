/* Stand-in for the vendor TV platform API's signal timing value (no member is read). */
package com.selnelor.android.tvapi.vo;

public class TimingInfo {
}
