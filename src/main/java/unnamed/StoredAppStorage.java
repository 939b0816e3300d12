package unnamed;

import android.content.Context;

// JSON strings kept on the device in stored order: here the promo server's apps
public class StoredAppStorage extends ConfigStorage {

    public StoredAppStorage(Context context) {
        super(context, "stored_app_storage");
    }
}
