/* Stand-in for the device framework's mounted volume info (the vendor's mount service). */
package android.os.storage;

public class ExtraInfo {
    public String mMountPoint;

    public ExtraInfo(String mountPoint) {
        mMountPoint = mountPoint;
    }
}
