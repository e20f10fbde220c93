/*
 * Stand-in for the device framework's mount service: reports one volume per folder named in the
 * system property stub.usb.mounts (comma-separated absolute paths).
 */
package android.os.storage;

import android.os.IBinder;
import android.os.SystemProperties;

import java.util.ArrayList;
import java.util.List;

public interface IMountService {
    List<ExtraInfo> getAllExtraInfos();

    abstract class Stub {
        /**
         * The binder argument is ignored and an object always comes back, even for null, unlike
         * the framework's Stub.asInterface, which returns null for a null binder.
         */
        public static IMountService asInterface(IBinder binder) {
            return new IMountService() {
                @Override
                public List<ExtraInfo> getAllExtraInfos() {
                    List<ExtraInfo> list = new ArrayList<ExtraInfo>();
                    for (String path : SystemProperties.get("stub.usb.mounts", "").split(",")) {
                        if (!path.trim().isEmpty()) {
                            list.add(new ExtraInfo(path.trim()));
                        }
                    }
                    return list;
                }
            };
        }
    }
}
