// Stands in for PictureSelector v2's RxPermissions (com.luck.picture.lib): asks for permissions and answers whether all are granted.
package com.luck.picture.lib.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** Emits true at once if all are granted already, otherwise the answer to the system's request. */
    public Observable<Boolean> request(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                RequestFragment fragment = new RequestFragment();
                fragment.permissions = permissions;
                activity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
                return fragment.result;
            }
        }
        return Observable.just(true);
    }

    /** A view-less fragment that receives the answer to the request on the activity's behalf. */
    @SuppressWarnings("deprecation")
    public static class RequestFragment extends Fragment {
        String[] permissions;
        final PublishSubject<Boolean> result = PublishSubject.create();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Kept across a rotation, so the answer still reaches the subscriber.
            setRetainInstance(true);
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int grant : grantResults) granted &= grant == PackageManager.PERMISSION_GRANTED;
            result.onNext(granted);
            result.onComplete();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
