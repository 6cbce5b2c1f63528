/*
 * Publishes a review for a business under the user id stored at execution time; the server's
 * RetUserUpload reply, or any thrown exception, goes to the listener through AbstractTask.
 */
package com.draronia.android.apps.aiguang.task;

import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.http.HttpService;
import com.draronia.android.apps.aiguang.types.RetUserUpload;

public class AddReviewTask extends AbstractTask<RetUserUpload> {

    private String mBid;

    private String mPrice;

    private String mContent;

    private String mRating;

    public AddReviewTask(TaskListener<RetUserUpload> listener, String bid,
            String price, String content, String rating) {
        super(listener);
        this.mBid = bid;
        this.mPrice = price;
        this.mContent = content;
        this.mRating = rating;
    }

    @Override
    protected RetUserUpload doExecute() throws Exception {
        String uid = Preference.getInstance().getUid();
        // Price and rating are passed on as strings without checks.
        return new HttpService().publishReview(uid, mBid, mPrice, mContent, mRating);
    }

}
