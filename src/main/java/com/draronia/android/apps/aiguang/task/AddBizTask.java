/*
 * Submits a new business for the current user, splitting the category path into up to three levels
 * before calling HttpService.addBiz.
 */
package com.draronia.android.apps.aiguang.task;

import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.http.HttpService;
import com.draronia.android.apps.aiguang.types.NoneType;

public class AddBizTask extends AbstractTask<NoneType> {

    private String mCity;
    
    private String mDistrict;
    
    private String mBname;
    
    private String mAddress;
    
    private String mPhone;
    
    private String mCategory;
    
    public AddBizTask(TaskListener<NoneType> listener, String city,
            String district, String bname, String address, String phone,
            String category) {
        super(listener);
        this.mCity = city;
        this.mDistrict = district;
        this.mBname = bname;
        this.mAddress = address;
        this.mPhone = phone;
        this.mCategory = category;
    }

    @Override
    protected NoneType doExecute() throws Exception {
        HttpService http = new HttpService();
        // The user id is read when the task runs, not when it was built.
        String uid = Preference.getInstance().getUid();
        // Splitting on ">": "Food>Chinese>Noodles" gives catalog Food, cat1 Chinese and cat2
        // Noodles; "Food" leaves cat1 and cat2 null, and levels past the third are dropped. A null
        // category throws, and AbstractTask passes the exception to the listener.
        String[] cates = mCategory.split(">");
        String catalog = null, cat1 = null, cat2 = null;
        if (cates.length > 0) {
            catalog = cates[0];
        }
        if (cates.length > 1) {
            cat1 = cates[1];
        }
        if (cates.length > 2) {
            cat2 = cates[2];
        }
        return http.addBiz(uid, mCity, mDistrict, mBname, mAddress, mPhone, catalog, cat1, cat2);
    }
    
}
