/*
 * Shows a pull-to-refresh list of reports fetched page by page through ReportRequest, with popups
 * for period, review status and creator. onViewCreated binds the views, builds the adapter and
 * starts the first load. It then wires the click and refresh listeners and registers on EventBus,
 * so a ReportChangeEvent triggers a refresh; onDestroy unregisters. Every list request reads
 * selectedUserId and reviewFilter at send time. First load, refresh and load-more differ only in
 * their offset and in the Handler callback class that receives the reply.
 */
package com.velmemex.fishbone.ui.fragment.report;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.Contact;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.report.ReportChangeEvent;
import com.velmemex.fishbone.report.ReportRequest;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.pop.OperateListPop;
import com.velmemex.fishbone.ui.pop.PopMenuItem;
import com.velmemex.fishbone.ui.pulltorefresh.PullMode;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshBase;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshListView;

import app.ui.list.ReportAdapter;
import app.util.DisplayUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Objects;

public class ReportFragment
  extends BaseFragment
  implements View.OnClickListener
{
  /**
   * Package-visible, unlike most fields here; its current item count is the offset that
   * loadMoreReports asks from.
   */
  ReportAdapter adapter;
  private LinearLayout contactFilterLayout;
  private LinearLayout loadingLayout;
  private LinearLayout noNetLayout;
  private LinearLayout summaryFilterLayout;
  private ImageView summaryIcon;
  private TextView summaryLabel;
  private TextView summaryText;
  private TextView mBack;
  PullToRefreshListView mListView;
  /**
   * showPeriodPop treats 0 as daily, 1 as weekly and 2 as monthly; any other value leaves all
   * three items unchecked.
   */
  int period = 1;  //日周月
  /**
   * Read by buildReviewFilterJson on every request, so a change takes effect on the next load or
   * refresh.
   */
  ReportType reviewFilter = ReportType.TYPE_ALL;   //全部，已审阅，未审阅
  String selectedUserId = "";  //下面人员
  /**
   * Page size for the first load and for refresh, both of which ask from offset 0.
   */
  private int pageSize = 20;  //一页的条目数
  private TextView retryText;
  private ImageView typeButton;
  /**
   * Kept as a field, unlike the other popups, so dismissTypePop can close it; it is null until
   * showPeriodPop first runs.
   */
  private OperateListPop typePop;
  
  /**
   * The loading panel and the list are never visible together, and the no-network panel is hidden
   * in both cases.
   */
  final void setLoadingState(boolean loading)
  {
    this.noNetLayout.setVisibility(View.GONE);
    if (loading)
    {
      this.loadingLayout.setVisibility(View.VISIBLE);
      this.mListView.setVisibility(View.GONE);
      return;
    }
    this.loadingLayout.setVisibility(View.GONE);
    this.mListView.setVisibility(View.VISIBLE);
  }
  
  /**
   * Counterpart of setLoadingState: it hides the loading panel and shows either the no-network
   * panel or the list, never both.
   */
  final void setNoNetState(boolean noNet)
  {
    this.loadingLayout.setVisibility(View.GONE);
    if (noNet)
    {
      this.noNetLayout.setVisibility(View.VISIBLE);
      this.mListView.setVisibility(View.GONE);
      return;
    }
    this.mListView.setVisibility(View.VISIBLE);
    this.noNetLayout.setVisibility(View.GONE);
  }
  
  final void setSummaryText(int resId)
  {
    this.summaryText.setText(resId);
  }
  
  final void setSummaryIcon(int resId)
  {
    this.summaryIcon.setImageResource(resId);
  }
  
  /**
   * Must run before initAdapter and setListener, because both use the views looked up here.
   */
  private void initView(View view)
  {
    this.mBack = ((TextView)view.findViewById(R.id.back));
    this.typeButton = ((ImageView)view.findViewById(R.id.type_image));
    this.mListView = ((PullToRefreshListView)view.findViewById(R.id.report_list));
    this.loadingLayout = ((LinearLayout)view.findViewById(R.id.loading_layout));
    this.noNetLayout = ((LinearLayout)view.findViewById(R.id.no_net_layout));
    this.contactFilterLayout = ((LinearLayout)view.findViewById(R.id.contact_filter_floor));
    this.summaryFilterLayout = ((LinearLayout)view.findViewById(R.id.summary_filter_floor));
    this.retryText = ((TextView)view.findViewById(R.id.retry_text));
    this.summaryLabel = ((TextView)view.findViewById(R.id.summary_filter));
    this.summaryText = ((TextView)view.findViewById(R.id.summary_text));
    this.summaryIcon = ((ImageView)view.findViewById(R.id.summary_filter_image));
    // BOTH lets the list be pulled from the top and from the bottom; the listener installed in
    // setListener receives both gestures.
    this.mListView.setMode(PullMode.BOTH);
    this.mListView.getRefreshableView().setOverScrollMode(ListView.OVER_SCROLL_NEVER);
    this.mListView.getLoadingLayoutProxy().setLoadingDrawable(this.baseActivity.getResources().getDrawable(R.drawable.refresh_fish));
  }
  
  private void registerEventHandle()
  {
    // The guard stops a second onViewCreated on the same instance from registering twice, which
    // EventBus does not allow.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }
  
  private void setListener()
  {
    this.mBack.setOnClickListener(this);
    this.retryText.setOnClickListener(this);
    this.typeButton.setOnClickListener(this);
    this.contactFilterLayout.setOnClickListener(this);
    this.summaryFilterLayout.setOnClickListener(this);
    this.mListView.setOnRefreshListener(new ReportRefreshListener(this));
    this.mListView.getRefreshableView().setOnItemClickListener(new ReportItemClickListener(this));
  }
  
  final void dismissTypePop()
  {
    if (this.typePop != null) {
      this.typePop.dismiss();
    }
  }
  
  /**
   * Creating the adapter also starts the first load, so the views must already be bound.
   */
  private void initAdapter()
  {
    this.adapter = new ReportAdapter(this.baseActivity);
    this.mListView.setAdapter(this.adapter);
    loadReports();
  }
  
/*ReportType.TYPE_ALL 代表全部汇报，结构如下：
  {
  }
*/
/*ReportType.TYPE_REVIEWED 代表已审阅汇报，结构如下：
  {
    "review":1
  }
*/
/*ReportType.TYPE_UNREVIEWED 代表待审阅汇报，结构如下：
  {
    "review":0
  }
*/
  private String buildReviewFilterJson()
  {    
    // A ReportType not named in the cases falls to default and yields the same empty object as
    // TYPE_ALL.
    JSONObject filterObject = new JSONObject();
    switch (reviewFilter)
    {
      case TYPE_REVIEWED:
    	  filterObject.put("review", 1);
    	  break;

      case TYPE_UNREVIEWED:
    	  filterObject.put("review", 0);
		  break;

      default:
    	  break;
    }
    return filterObject.toJSONString();
  }
  
  /**
   * Builds the creator list in this order: an all-staff entry, added only when the current user
   * has subordinates, then the current user, then the direct subordinates. For a user with two
   * subordinates the list holds four entries; with none it holds just the user. The entry whose
   * uuid equals selectedUserId is checked.
   */
  private void showContactPop()
  {
	  OperateListPop contactPop = new OperateListPop(getActivity(), -1);
	  ArrayList<PopMenuItem> items = new ArrayList<>();   //联系人条目
	  Contact myselfContact = ContactManager.getInstance().getCurrentUser();  //获取本人信息
	  ArrayList myselfmanageContacts = new ArrayList();
      myselfmanageContacts.addAll(myselfContact.getSubordinates());   //将直接下属增加进去
      myselfmanageContacts.add(0, myselfContact);   //后一集合是第一个开始插入元素，即添加到集合顶部
      if (myselfmanageContacts.size() > 1)    //如果有下属，则合并集合中所有人员
      {
        Contact allManages = new Contact();
        // An empty uuid matches the initial empty selectedUserId, so this entry shows as checked
        // until another creator is chosen.
        allManages.setUuid("");
        allManages.setName("全部人员");
        myselfmanageContacts.add(0, allManages);
      }
      if (!myselfmanageContacts.isEmpty())
      {
    	int contactNumber = myselfmanageContacts.size();
        for (int i = 0; i < contactNumber; i++)
        {
          Contact eachContact = (Contact)myselfmanageContacts.get(i);
          PopMenuItem contactItem = new PopMenuItem(Objects.requireNonNull(contactPop));  //新建一个条目
          contactItem.setContact(eachContact);    //条目的数据源为contact
          contactItem.setSelected(false);         //不选中
          // Each listener gets its own contact and the popup itself, which lets a selection act on
          // that contact and reach the popup.
          contactItem.setOnSelectListener(new ReportCreatorFilterListener(this, eachContact, contactPop)); //设置选中事件
          if (selectedUserId.equals(eachContact.getUuid()))  //如果已经被选中
          {
            contactItem.setSelected(true);
          }
          items.add(contactItem);  //添加到总条目中
          
        }
      }
      contactPop.setItemWidth(-1);
      contactPop.show(contactFilterLayout, items, 0, 2);
  }
  
  /**
   * Shows the spinner, then requests the first page from offset 0. The reply reaches
   * ReportListLoadHandler through a Handler bound to the calling thread's Looper. The retry text
   * also calls this.
   */
  final void loadReports()
  {
    Contact creator = ContactManager.getInstance().getCurrentUser();
    ReportRequest request = new ReportRequest();
    showLoadingOnImageView(R.id.report_list_loading);   //显示转圈动画
    request.requestReportList(selectedUserId, creator.getUuid(), buildReviewFilterJson(), 0, pageSize, new Handler(new ReportListLoadHandler(this)));
  }
  
  /**
   * Sends the same request as loadReports, but the reply goes to ReportListRefreshHandler. It is
   * used by onRefresh and by ReportChangeEvent.
   */
  private void refreshReports()
  {
    Contact creator = ContactManager.getInstance().getCurrentUser();
    ReportRequest request = new ReportRequest();
    showLoadingOnImageView(R.id.report_list_loading);
    request.requestReportList(selectedUserId, creator.getUuid(), buildReviewFilterJson(), 0, pageSize, new Handler(new ReportListRefreshHandler(this)));
  }
  
  /**
   * Continues from the number of items already shown: with 40 items in the adapter, the request
   * asks for 20 starting at offset 40.
   */
  final void loadMoreReports()
  {
    Contact creator = ContactManager.getInstance().getCurrentUser();
    int offset = this.adapter.getCount();
    showLoadingOnImageView(R.id.report_list_loading);
    new ReportRequest().requestReportList(selectedUserId, creator.getUuid(), buildReviewFilterJson(), offset, 20, new Handler(new ReportListMoreHandler(this)));
  }
  
  final void scheduleDelayedLoad()
  {
    // Hands the fragment and a delay value of 300 to ReportListTimedTask; the task object is not
    // kept here.
    new ReportListTimedTask(this, 300L);
  }
  
  /**
   * Shows the three review filters and checks the one whose title matches the text currently in
   * summaryText. The built-in Chinese titles are used while the fragment is not attached, because
   * Fragment.getString needs a host context.
   */
  private void showSummaryPop()
  {
	  OperateListPop summaryPop = new OperateListPop(getActivity(), -1);
	  PopMenuItem allPop = new PopMenuItem(Objects.requireNonNull(summaryPop));
	  PopMenuItem reviewedPop = new PopMenuItem(Objects.requireNonNull(summaryPop));
	  PopMenuItem unreviewedPop = new PopMenuItem(Objects.requireNonNull(summaryPop));
	  String allPopText = "全部总结";
	  String reviewedPopText = "已审阅总结";
	  String unreviewedPopText = "未审阅总结";
      if (isAdded())
      {
    	allPopText = getString(R.string.summary_all);
    	reviewedPopText = getString(R.string.summary_reviewed);
    	unreviewedPopText = getString(R.string.summary_unread);
      }
      allPop.setTitle(allPopText);
      reviewedPop.setTitle(reviewedPopText);
      unreviewedPop.setTitle(unreviewedPopText);
      allPop.setIconResource(R.drawable.summary);
      reviewedPop.setIconResource(R.drawable.read);
      unreviewedPop.setIconResource(R.drawable.unread);
      allPop.setSelected(false);
      reviewedPop.setSelected(false);
      unreviewedPop.setSelected(false);
      String summary = getSummaryType();
      // The match is made against those fixed Chinese titles, ignoring case, so a label with any
      // other text leaves all three items unchecked.
      if ("全部总结".equalsIgnoreCase(summary))
      {
    	allPop.setSelected(true);
      }
      else if ("已审阅总结".equalsIgnoreCase(summary))
      {
    	reviewedPop.setSelected(true);
      }
      else if ("未审阅总结".equalsIgnoreCase(summary))
      {
    	unreviewedPop.setSelected(true);
      }
      allPop.setOnSelectListener(new ReportAllTypeListener(this, summaryPop));
      reviewedPop.setOnSelectListener(new ReportReviewedTypeListener(this, summaryPop));
      unreviewedPop.setOnSelectListener(new ReportUnreviewedFilterListener(this,summaryPop));
      ArrayList<PopMenuItem> items = new ArrayList<>();
      items.add(allPop);
      items.add(reviewedPop);
      items.add(unreviewedPop);
      summaryPop.setItemWidth(-1);
      summaryPop.show(summaryFilterLayout, items, 0, 2);
  }
  
  private String getSummaryType()
  {
    return this.summaryText.getText().toString().trim();
  }
  
  private void showPeriodPop()
  
  {    
    // The popup is 40 percent of the screen width: on a 1080 px screen, 1080 * 4 / 10 = 432 px.
    this.typePop = new OperateListPop(getActivity(), DisplayUtil.getScreenWidth() * 4 / 10);
    this.typePop.setShowCheckMark(true);
    PopMenuItem dayPop = new PopMenuItem(Objects.requireNonNull(typePop));
    PopMenuItem weekPop = new PopMenuItem(Objects.requireNonNull(typePop));
    PopMenuItem monthPop = new PopMenuItem(Objects.requireNonNull(typePop));
    
    String dayTitleStr = "日报";
    String weekTitleStr = "周报";
    String monthTitleStr = "月报";
    if (isAdded())
    {
    	dayTitleStr = this.getString(R.string.title_daily);
        weekTitleStr = this.getString(R.string.title_weekly);
        monthTitleStr = this.getString(R.string.title_mouthly);
    }    
    dayPop.setTitle(dayTitleStr);
    weekPop.setTitle(weekTitleStr);
    monthPop.setTitle(monthTitleStr);
    dayPop.setIconResource(-1);
    weekPop.setIconResource(-1);
    monthPop.setIconResource(-1);
    // Only the item that matches period is checked; a value outside 0 to 2 checks none.
    switch (period) {
    case 0:  //日报
    	dayPop.setSelected(true);
    	break; 
    case 1:  //周报
    	weekPop.setSelected(true);
    	break;   
    case 2:  //月报
    	monthPop.setSelected(true);
    	break; 
    default:
    	break;
    }
    dayPop.setOnSelectListener(new ReportDayCreateListener(this));
    weekPop.setOnSelectListener(new ReportWeekCreateListener(this));
    monthPop.setOnSelectListener(new ReportMonthCreateListener(this));
    ArrayList<PopMenuItem> items = new ArrayList<>();
    items.add(dayPop);
    items.add(weekPop);
    items.add(monthPop);
    this.typePop.setItemWidth(-2);
    this.typePop.initStyle();
    this.typePop.show(this.typeButton, items, 0, -14);
  }
  
  /**
   * Ignores which view was pulled and always reloads from offset 0.
   */
  protected void onRefresh(PullToRefreshBase refreshView)
  {
    refreshReports();
  }
  
  public void onClick(View view)
  {
    // Dispatches by view id; ids not listed do nothing.
    switch (view.getId())
    {
      case R.id.back:
    	popSelf();
    	break;
    	
      case R.id.type_image:  //形如：日报的东西
      {
        showPeriodPop();
        break;
      }
      case R.id.contact_filter_floor: //联系人
      {
        showContactPop();
        break;
      }
      case R.id.summary_filter_floor:
      {
        showSummaryPop();
        break;
      }
      case R.id.retry_text:
      {
    	loadReports();
    	break;
      }
      default:
    	break;
    }
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.fragment_report, container, false);
  }
  
  public void onDestroy()
  {
    // Pairs with registerEventHandle; after this no ReportChangeEvent reaches the fragment.
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }
  
  /**
   * Under EventBus's onEventMainThread naming rule this runs on the main thread, so the refresh
   * can touch views directly.
   */
  public void onEventMainThread(ReportChangeEvent reportChangEvent)
  {
    refreshReports();
  }
  
  /**
   * Views are bound first, then the adapter and first load, then the listeners, with EventBus
   * registration last.
   */
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    initView(view);
    initAdapter();
    setListener();
    registerEventHandle();
  }
}
