/*
 * A home-screen fragment that lists a search-and-notice header, a divider and a navigation list
 * for one Place, and turns taps into voice, text, category, discount or group-buy searches through
 * the shared controller. onCreate restores the place and registers two broadcast receivers,
 * onCreateView inflates the layout and calls refresh, which builds the list through ensureView and
 * fetches city notices with NoticeListTask. A tap made while the current place has no location yet
 * is kept in ItemClickState and replayed when the new-location broadcast arrives. Notices come
 * back through onTaskComplete and rotate in a ViewFlipper. onDestroy cancels the fetch and
 * unregisters both receivers.
 */
package com.draronia.android.apps.aiguang.modules.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.draronia.android.ablife.R;
import com.draronia.android.apps.aiguang.Env;
import com.draronia.android.apps.aiguang.Preference;
import com.draronia.android.apps.aiguang.activity.VisitHistoryActivity;
import com.draronia.android.apps.aiguang.adaptor.MainNavigationAdapter;
import com.draronia.android.apps.aiguang.bean.VoiceEngine;
import com.draronia.android.apps.aiguang.fragment.AiguangFragment;
import com.draronia.android.apps.aiguang.fragment.MyLocationFragment;
import com.draronia.android.apps.aiguang.task.NoticeListTask;
import com.draronia.android.apps.aiguang.task.TaskListener;
import com.draronia.android.apps.aiguang.task.UserLoginTask;
import com.draronia.android.apps.aiguang.types.BizSearchRange;
import com.draronia.android.apps.aiguang.types.Category;
import com.draronia.android.apps.aiguang.types.Notice;
import com.draronia.android.apps.aiguang.types.NoticeList;
import com.draronia.android.apps.aiguang.types.Place;
import com.draronia.android.apps.aiguang.util.Functions;
import com.draronia.android.apps.aiguang.util.ListViewUtils;
import com.draronia.android.apps.aiguang.util.UIUtils;
import com.draronia.android.common.bean.Logger;
import com.draronia.android.common.utils.ArrayUtils;
import com.draronia.android.common.utils.SHA1Util;
import com.draronia.android.common.widget.MergeAdapter;
import com.eltanix.ui.QianyuUICommon;

import java.net.URLEncoder;

public class NearbyFragment extends AiguangFragment implements
    TaskListener<NoticeList>, View.OnClickListener, AdapterView.OnItemClickListener,
    DialogInterface.OnCancelListener {

  /**
   * Used as the log tag when a notice link is opened.
   */
  private static final String TAG = "MainFragment";

  private View mRootView;

  private Place mPlace;

  private Handler mHandler = new Handler();

  private View mSearchAndNoticeContainer;

  private View mNoticePanel;

  private ViewFlipper mNoticeFlipper;

  private NoticeList mNoticeList;

  private NoticeListTask mNoticeTask;

  private VoiceEngine mVoiceEngine;

  private ListView mListView;

  /**
   * Pending tap recorded by ensureCurrentPlaceReady while the current place is not located; the
   * new-location receiver replays and clears it, and onCancel clears it.
   */
  private ItemClickState mItemClickState;

  /**
   * Sets the input button text to the latest keyword or category stored in Preference, looking the
   * button up again on each broadcast.
   */
  private BroadcastReceiver mUpdateButtonInput = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String keywordOrCate = Preference.getInstance().getLastestKwOrCate();
      Button inputButton = (Button) mRootView.findViewById(R.id.btn_input);
      inputButton.setText(keywordOrCate);
    }

  };

  private BroadcastReceiver mNewLocationReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {

      // The pending tap is replayed before the city check, so it runs even when the city has not
      // changed.
      if (mItemClickState != null) {
        dismissProgressDialog();
        mItemClickState.perform();
        mItemClickState = null;
      }

      // Rebuilds the list only when the GPS city differs from the last one seen: with the last
      // city "A", a broadcast with GPS city "B" stores "B" and posts ensureView, and a second "B"
      // broadcast does nothing.
      if ((null == mLastLocateCity)
          || !mLastLocateCity.equals(Preference.getInstance().getGpsCity())) {
        mLastLocateCity = Preference.getInstance().getGpsCity();
        // ensureView is queued on the handler's looper rather than run inside onReceive.
        mHandler.post(new Runnable() {

          @Override
          public void run() {
            ensureView();

          }
        });
      }

    }
  };

  /**
   * City whose notices were last requested; refresh compares it with the preference city to decide
   * whether to fetch again.
   */
  private String mCity = "";
  /**
   * Starts from the city name stored in Preference when the fragment is constructed.
   */
  private String mLastLocateCity = Preference.getInstance().getCityName();;

  /**
   * The place travels in the arguments under the same key that onCreate and onSaveInstanceState
   * use.
   */
  public static NearbyFragment newInstance(Place place) {
    NearbyFragment f = new NearbyFragment();
    Bundle args = new Bundle();
    args.putParcelable("com.draronia.android.intent.extra.place", place);
    f.setArguments(args);
    return f;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Saved state wins over the arguments, so a recreated fragment gets the place written by
    // onSaveInstanceState.
    Bundle args = savedInstanceState == null ? getArguments()
        : savedInstanceState;
    mPlace = args.getParcelable("com.draronia.android.intent.extra.place");
    mVoiceEngine = Env.getVoiceEngine(getActivity());
    // Registration here pairs with unregistration in onDestroy; unregistering a receiver that is
    // not registered throws IllegalArgumentException.
    getActivity().registerReceiver(mNewLocationReceiver,
        new IntentFilter("com.draronia.android.intent.action.bc.new_location"));
    getActivity().registerReceiver(mUpdateButtonInput,
        new IntentFilter("com.draronia.android.intent.action.bc.key.or.category"));
  }

  @Override
  public void onDestroy() {
    // Stops an in-flight notice fetch before the fragment is torn down.
    if (mNoticeTask != null) {
      mNoticeTask.cancel(true);
    }
    getActivity().unregisterReceiver(mNewLocationReceiver);
    getActivity().unregisterReceiver(mUpdateButtonInput);
    super.onDestroy();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable("com.draronia.android.intent.extra.place", mPlace);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_list, container, false);
    mListView = (ListView) mRootView.findViewById(R.id.list_view);
    setHasOptionsMenu(true);
    // Builds the list at once with the place read in onCreate and may start the notice fetch.
    refresh(mPlace);
   return mRootView;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // -1 is Activity.RESULT_OK; the voice UI's own OK code is accepted as well.
    if ((resultCode == -1)
        || (resultCode == QianyuUICommon.SR_RESULT_OK)) {
      // 300 and 501 are the request codes that onClick passes for the voice and input buttons.
      if (requestCode == 300) {
        // A non-empty voice query is added to the keyword history for the place's city, then
        // searched in a fixed 5000 m range.
        String query = mVoiceEngine.getResult(resultCode, data);
        if (!TextUtils.isEmpty(query)) {
          Env.getDataProvider().updateSearchKeywordHistory(mPlace.getCity(),
              query);
          BizSearchRange bsr = new BizSearchRange(5000, "附近5000米");
          Env.getController().search(this, query, null, mPlace, bsr,
              "search_voice", "300",
              Functions.PLACE2STAT.convert(mPlace));
        }
      } else if (requestCode == 501) {
        // The input screen returns the query, the place chosen there and two log-source fields,
        // all passed unchanged to the search.
        String query = data
            .getStringExtra("com.draronia.android.intent.extra.biz_search_query");
        Place place = data.getParcelableExtra("com.draronia.android.intent.extra.place");
        String log_from_keyword = data
            .getStringExtra("log_from_keyword");
        String log_from_addr = data
            .getStringExtra("log_from_address");
        BizSearchRange bsr = new BizSearchRange(5000, "附近5000米");
        Env.getController().search(this, query, null, place, bsr,
            "search_input", log_from_keyword, log_from_addr);
      }
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.nearby, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    case R.id.login:
      new UserLoginTask(getActivity(), null).execute();
      break;
    case R.id.logout:
      Preference.getInstance().clearUser(getActivity());
      break;
    case R.id.history:
      startActivity(new Intent(getActivity(),
          VisitHistoryActivity.class));
      break;
    case R.id.settings:
      startActivity(new Intent(getActivity(), SettingsActivity.class));
      break;
    default:
      break;
    }
    // Returns false for every item, handled or not, so the framework keeps dispatching the
    // selection.
    return false;
  }

  @Override
  public void onClick(View v) {

    switch (v.getId()) {
    case R.id.btn_voice:
      // The voice and input buttons go through the readiness check with no list, so a pending tap
      // replays through performClick.
      if (ensureCurrentPlaceReady(null, v, 0, 0l)) {
        Env.getController().voiceInput(300,
            mVoiceEngine, this);
      }
      break;
    case R.id.btn_hide:
      hideNotice();
      break;
    case R.id.btn_input:
      if (ensureCurrentPlaceReady(null, v, 0, 0l)) {
        Env.getController().searchInput(501, this,
            mPlace, "");
      }
      break;
    default:
      // Notice views get their Notice as tag and this fragment as listener in showNotice, which
      // routes them here.
      Object tag = v.getTag();
      if (tag != null && tag instanceof Notice) {
        gotoNoticePage((Notice) tag);
      }
      break;
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
      long id) {

    Object tag = view.getTag();
    // Only navigation rows carry a NavigationItem tag; taps on the header and divider fall
    // through.
    if (tag != null && tag instanceof MainNavigationAdapter.NavigationItem) {
      // The list position and id are kept so a deferred tap can be replayed through
      // performItemClick.
      if (ensureCurrentPlaceReady(mListView, view, position, id)) {
        MainNavigationAdapter.NavigationItem ni = (MainNavigationAdapter.NavigationItem) tag;
        switch (ni.getType()) {
        case YOUHUI:
          Env.getController().viewPlaceDiscountList(this, mPlace);
          break;
        case TUAN:
          // The group-buy list uses the current place from Place rather than mPlace.
          Place place = Place.getCurrentPlace();
          Env.getController().viewPlaceTuanList(this, place);
          break;
        case MORE:
          Env.getController().viewMoreCategory(this, null, mPlace);
          break;
        case AIGUANG:
          Env.getController().search(
              this,
              "",
              Env.getCategoryFactory().getRootCategory(),
              mPlace,
              "main",
              "200",
              Functions.PLACE2STAT.convert(mPlace));
          break;
        case CATEGORY:
          Category category = ni.getCategory();
          if (category != null) {
            // Category searches get a range built from a pipe-separated list of distances.
            Env.getController()
                .search(this, "", category, mPlace,
                    new BizSearchRange(
                        "0.5|1|2|3|5"),
                    "main", "200",
                    Functions.PLACE2STAT.convert(mPlace));
          }
          break;
        default:
          break;
        }
      }
    }
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    // Dropping the pending tap here keeps a later location broadcast from replaying it.
    mItemClickState = null;
  }

  // ///////////////////////////////////////////////////////////
  // TaskListener<NoticeList>接口方法实现
  // ///////////////////////////////////////////////////////////
  @Override
  public void onTaskStart(TaskListener<NoticeList> listener) {
  }

  @Override
  public void onTaskComplete(TaskListener<NoticeList> listener,
      NoticeList result, Exception error) {
    // A failed or null result leaves the cached notice list and the panel as they were.
    if (error == null && result != null) {
      mNoticeList = result;
      showNotice(result);

    }
  }

  /**
   * Example: with mCity "A" and the preference city "B", a task for "B" starts, the panel hides
   * until the result arrives and mCity becomes "B"; a later refresh with "B" only rebuilds the
   * list.
   */
  public void refresh(Place place) {
    mPlace = place;
    ensureView();

    // 重新获取公告列表
    String old_city = mCity;
    String new_city = Preference.getInstance().getCityName();
    if (!new_city.equals(old_city)) {
      mNoticeTask = new NoticeListTask(this, new_city);
      mNoticeTask.execute();
      hideNotice();
    }
    mCity = new_city;
  }

  private void showNotice(NoticeList notice_list) {
    // An empty notice list hides the panel; otherwise the flipper's old children are replaced.
    if (!ArrayUtils.isEmpty(notice_list.getNoticeList())) {
      mNoticeFlipper.removeAllViews();
      mNoticeFlipper.setFlipInterval(notice_list.getShowDuration());
      mNoticeFlipper.setInAnimation(AnimationUtils.loadAnimation(
          getActivity(), R.anim.slide_down_in));
      mNoticeFlipper.setOutAnimation(AnimationUtils.loadAnimation(
          getActivity(), R.anim.slide_down_out));
      // Notices whose view comes back null are skipped.
      for (Notice notice : notice_list.getNoticeList()) {
        View v = ListViewUtils.createNoticeView(mNoticeFlipper, notice);
        if (v != null) {
          v.setOnClickListener(this);
          mNoticeFlipper.addView(v);

        }
      }
      // The panel is shown only when at least one notice view was added; if none were, its
      // visibility is left unchanged.
      if (mNoticeFlipper.getChildCount() > 0) {
        // The first notice appears without the slide-in animation, and later ones slide in at the
        // list's show duration.
        mNoticeFlipper.setAnimateFirstView(false);
        mNoticeFlipper.startFlipping();
        mNoticePanel.setVisibility(View.VISIBLE);
      }
    } else {
      mNoticePanel.setVisibility(View.GONE);
    }
  }

  private void hideNotice() {
    // mNoticePanel is null until ensureView first runs.
    if (mNoticePanel != null) {
      mNoticePanel.setVisibility(View.GONE);
      mNoticeFlipper.stopFlipping();
    }
  }

  /**
   * Each call inflates a new header, so the panel and flipper fields are replaced and the cached
   * notice list is shown again in the new flipper.
   */
  private void ensureView() {

    mRootView.findViewById(R.id.btn_input).setOnClickListener(this);
    mRootView.findViewById(R.id.btn_voice).setOnClickListener(this);

    // 设置主页列表
    MergeAdapter listAdapter = new MergeAdapter();
    LayoutInflater li = LayoutInflater.from(getActivity());
    mSearchAndNoticeContainer = li.inflate(R.layout.list_item_search,
        mListView, false);
    mSearchAndNoticeContainer.findViewById(R.id.btn_hide)
        .setOnClickListener(this);
    mNoticePanel = (ViewGroup) mSearchAndNoticeContainer
        .findViewById(R.id.panel_notice);
    mNoticeFlipper = (ViewFlipper) mSearchAndNoticeContainer
        .findViewById(R.id.flipper_notice);
    if (mNoticeList != null) {
      showNotice(mNoticeList);
    }

    listAdapter.addView(mSearchAndNoticeContainer, false);
    listAdapter.addView(ListViewUtils.createDivider(getActivity(),
        mListView));
    // List positions passed to onItemClick count across the header, divider and navigation rows in
    // this order.
    listAdapter.addAdapter(MainNavigationAdapter.newInstance(
        getActivity(), mPlace, Env.getCategoryFactory()
            .getIndexCategories()));
    mListView.setAdapter(listAdapter);
    mListView.setOnItemClickListener(this);

  }


  /**
   * Returns true only when the place can be used now. A current place without a location records
   * the tap, asks the location fragment to relocate and returns false. Outside the GPS city it
   * shows the switch-city dialog and returns false.
   */
  private boolean ensureCurrentPlaceReady(ListView lv, View v, int position,
      long id) {
    boolean ready;

    if (mPlace.isCurrent() && !mPlace.isReady()) {
      if (lv != null) {
        mItemClickState = new ItemClickState(lv, v, position, id);
      } else {
        mItemClickState = new ItemClickState(v);
      }

      Fragment f = getActivity().getSupportFragmentManager()
          .findFragmentByTag("location_fragment");
      // The relocate request is made only when the fragment under that tag is a
      // MyLocationFragment.
      if (f != null && f instanceof MyLocationFragment) {
        ((MyLocationFragment) f).relocate();
      }

      ready = false;
    } else if (!Preference.getInstance().isInGpsCity()) {
      UIUtils.popupSwitchCityDialog(getActivity(), mPlace.getCity());
      ready = false;
    } else {
      ready = true;
    }

    return ready;
  }

  private void gotoNoticePage(Notice notice) {
    try {
      StringBuilder sb = new StringBuilder();
      sb.append(notice.getLink());
      if (!notice.getLink().contains("?")) {
        sb.append("?");
      } else {
        sb.append("&");
      }
      Preference pref = Preference.getInstance();
      // The account goes only to pages on the app's own server; other links get what a
      // logged-out user's link gets.
      boolean ownServer = TextUtils.equals(Uri.parse(notice.getLink()).getHost(),
          Uri.parse(Env.getConfigProvider().getAblifeServer()).getHost());
      String uname = ownServer ? pref.getUname() : null;
      if (TextUtils.isEmpty(uname)) {
        uname = "";
      }
      String pwd = ownServer ? pref.getPassword() : null;
      if (TextUtils.isEmpty(pwd)) {
        pwd = "";
      }
      String enc_type = "2";
      // The password is SHA-1 encoded even when it is empty, and all four values are URL-encoded
      // as UTF-8.
      pwd = SHA1Util.sha1Encode(pwd);
      sb.append(String.format("city=%s&uname=%s&pwd=%s&enc=%s", URLEncoder
          .encode(pref.getCity().getName(), "UTF-8"), URLEncoder.encode(
          uname, "UTF-8"), URLEncoder.encode(pwd, "UTF-8"), URLEncoder
          .encode(enc_type, "UTF-8")));
      // credentials are kept out of the log
      mLogger.v(TAG, notice.getLink());
      UIUtils.browse(getActivity(), notice.getTitle(), sb.toString());
    } catch (Exception e) {
      // Any failure, such as a null link, is printed and the page is not opened.
      e.printStackTrace();
    }
  }

  /**
   * Holds one deferred tap, either a list item with its position and id or a plain view.
   */
  private static class ItemClickState {

    private View mView;
    private ListView mListView;
    private int mPosition;
    private long mId;

    public ItemClickState(View view) {
      mView = view;
    }

    public ItemClickState(ListView listView, View view, int position, long id) {
      mListView = listView;
      mView = view;
      mPosition = position;
      mId = id;
    }

    public void perform() {
      if (mListView != null) {
        // Replaying a list tap calls onItemClick again, so the readiness check runs a second time.
        mListView.performItemClick(mView, mPosition, mId);
      } else {
        mView.performClick();
      }
    }
  }

  // 统一日志记录
  private Logger mLogger = Env.getLogger();
}
