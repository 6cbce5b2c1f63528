/*
 * Logs a user in over HTTP, then copies the user's server-side data into the local data provider.
 * It syncs followed Biz entries, favourite Tuan deals and zones, and finally records the user in
 * Preference. A failed login throws before any sync starts. Each sync step has its own try block,
 * so one failure only shows a toast and the rest still run.
 */
package com.draronia.android.apps.aiguang.task;

import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.http.HttpService;
import com.draronia.android.apps.aiguang.types.ABUser;
import com.draronia.android.apps.aiguang.types.Biz;
import com.draronia.android.apps.aiguang.types.BizList;
import com.draronia.android.apps.aiguang.types.Group;
import com.draronia.android.apps.aiguang.types.Tuan;
import com.draronia.android.apps.aiguang.types.TuanList;
import com.draronia.android.apps.aiguang.types.Zone;
import com.draronia.android.apps.aiguang.types.ZoneList;

import java.util.List;

public class LoginTask extends AbstractTask<ABUser> {

    private String mUname;
    private String mPassword;

    public LoginTask(TaskListener<ABUser> listener, String uname, String password) {
        super(listener);
        mUname = uname;
        mPassword = password;
    }

    @Override
    protected ABUser doExecute() throws Exception {
        HttpService httpService = new HttpService();
        // If userLogin throws, the exception propagates and nothing below runs. Preference is
        // therefore untouched on a failed login.
        ABUser user = httpService.userLogin(mUname, mPassword);

        // The password entered here is set on the returned user before Preference.login stores
        // that user.
        user.setPassword(mPassword);

        // Collected items are added with collectBiz, with no isBizCollected check like the one in
        // FavorBizTask.
        try {
            // Paging arguments 1 and 100 are fixed, so only what this single request returns is
            // synced.
            BizList bl = httpService.getFollowedBiz(user.getUid(), 1, 100);
            if (bl != null) {
                List<Biz> biz_list = bl.getBizs();
                for (Biz biz : biz_list) {
                    Env.getDataProvider().collectBiz(biz);
                }
            }
        } catch (Exception e) {
            Env.getUiToolkit().showToast("同步关注的商户出错");
        }

        // This is separate from the Biz sync, so a failure in one does not skip the other.
        try {
            TuanList tl = httpService.getFavoriteGrouponDealList(user.getUid(), 1, 100);
            if (tl != null) {
                Group<Tuan> list = tl.getDeals();
                for (Tuan tuan : list) {
                    Env.getDataProvider().collectTuan(tuan);
                }
            }
        } catch (Exception e) {
            Env.getUiToolkit().showToast("同步团购出错");
        }

        try {

            // Zones come from the login response itself, not from another request.
            ZoneList zl = user.getZoneList();
            if (zl != null) {
                Group<Zone> zone_list = zl.getZoneList();
                for (Zone zone : zone_list) {

                    // A zone is added only when both lookups return a negative id, meaning no
                    // place in that city matches by address or by name. Logging in again therefore
                    // does not duplicate places. The -1 passed to updatePlace is the id used for
                    // that insert.
                    if (Env.getDataProvider().getPlaceIdByAddress(zone.getCity(),
                            zone.getAddress()) < 0
                            && Env.getDataProvider().getPlaceIdByName(zone.getCity(), zone.getName()) < 0)
                        Env.getDataProvider().updatePlace(-1, zone.getCity(), zone.getName(),
                                zone.getAddress(),
                                zone.getCoord());
                }
            }

        } catch (Exception e) {
            Env.getUiToolkit().showToast("同步关注地出错");
        }

        // 保存用户登录信息
        Preference.getInstance().login(user);

        // The user is returned even if some sync steps failed, since those only produced toasts.
        return user;
    }

}
