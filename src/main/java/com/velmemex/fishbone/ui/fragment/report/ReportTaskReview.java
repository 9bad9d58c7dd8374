/*
 * Shows the progress of the tasks behind a report in three pager tabs with circular progress bars.
 * The tabs hold tasks the viewed user manages, tasks that user created for someone else, and all
 * tasks. With report_type 0 in the bundle, tasks for a date range are fetched through
 * ReportRequest and TaskLoadCallback; any other value parses a JSON task list carried in the
 * bundle. onCreate reads the bundle, and onViewCreated binds views, opens the pager at tab 0,
 * wires listeners, then either loads or computes progress at once. TabPageChangeListener and the
 * tab clicks keep tab colors and the sliding indicator in step with the pager.
 */
package com.velmemex.fishbone.ui.fragment.report;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.report.ReportRequest;
import com.velmemex.fishbone.task.Task;
import com.velmemex.fishbone.task.TaskStatus;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.libary.FishViewPager;
import com.velmemex.fishbone.ui.libary.RoundProgressBar;

import app.protocol.TaskType;
import app.util.DisplayUtil;
import app.util.Logger;

import java.util.ArrayList;
import java.util.Date;

public class ReportTaskReview extends BaseFragment implements View.OnClickListener{
	
    private final int mTabNum = 3;  //一共三项 
    private String mTitle;			//标题
    View rootView;
    
    
    private View indicatorView;
    private TextView titleView;   //标题 
    
    private TextView tabOne;    //三个选项卡的文字
    private TextView tabTwo;
    private TextView tabThree;
    private TextView[] tabViews;
    
    private FishViewPager viewPager;  //切换
    private ReportPagerAdapter pagerAdapter;
        
    private Animation indicatorAnimation;    //动画
    private RoundProgressBar firstProgress;  //圆形进度
    private RoundProgressBar secondProgress;
    private RoundProgressBar thirdProgress;
    
	private TextView retryButton;    
	private String viewUserId;  //是谁的
	private LinearLayout mNoNetLayout;  
	private int reportType;
	/**
	 * Shared list of all tasks. It is filled in onCreate from the bundle or appended to by
	 * TaskLoadCallback, and page 2 of the pager shows it directly.
	 */
	ArrayList tasks = new ArrayList();
	/**
	 * Date range sent with the review request; it is set only when report_type is 0.
	 */
	private long startDate;
	private long endDate;
	/**
	 * One third of the screen width, set by initIndicator; TabPageChangeListener multiplies it by
	 * a tab index to place the indicator.
	 */
	int indicatorWidth; 
	
	// 已完成、延期完成和已取消的任务都计为完成
	private int countFinishedTasks(ArrayList taskList)
	  {
	    // Only status is checked, so a task with a null status counts as unfinished.
	    int j = 0;
	    for (int i = 0; i < taskList.size(); i++)
	    {
	      TaskStatus status = ((Task)taskList.get(i)).getStatus();
	      if (status == TaskStatus.TASK_STATUS_FINISH_DELAY
	          || status == TaskStatus.TASK_STATUS_FINISH
	          || status == TaskStatus.TASK_STATUS_CANCEL)
	      {
	        j++;
	      }
	    }
	    return j;
	  }
	

	  /**
	   * Builds a raw list of Task in the JSON array's order, skipping any entry for which
	   * parseTaskItem returns null.
	   */
	  private ArrayList parseTaskList(JSONArray jsonList)
	  {
	    ArrayList taskList = new ArrayList();
	    for (int i = 0; i < jsonList.size(); i++)  //遍历任务，解析为task类型
	    {
	      Task task = parseTaskItem(jsonList.getJSONObject(i));
	      if (task != null) {
	        taskList.add(task);
	      }
	    }
	    return taskList;
	  }
	  
	  
	  /**
	   * Expects tk_base with the task fields, and rel with a creator object and a tk_manager
	   * array, of which only the first manager is used. With no manager entry the task gets a
	   * fresh Person instead and an error is logged.
	   */
	  private Task parseTaskItem(JSONObject jsonTaskItem) {
	    Logger.getInstance().debug("parseTaskItem " + jsonTaskItem.toJSONString());
	    Task task = new Task();
	    JSONObject tkBase = jsonTaskItem.getJSONObject("tk_base");
	    JSONObject userRel = jsonTaskItem.getJSONObject("rel");
	    JSONArray tkManagers = userRel.getJSONArray("tk_manager");
	    Person tkManager = new Person();
	    if (tkManagers != null && tkManagers.size() > 0) {
	      tkManager = ContactManager.getInstance().getOrCreatePerson(tkManagers.getJSONObject(0).getString("uuid"));
	    } else {
	      Logger.getInstance().error("task manage is null!!" + userRel.toJSONString());
	    }
	    Person tkCreator = ContactManager.getInstance().getOrCreatePerson(userRel.getJSONObject("creator").getString("uuid"));    
	    String uuid = tkBase.getString("uuid");
	    String showId = tkBase.getString("show_id");
	    String name = tkBase.getString("name");
	    TaskStatus status = TaskStatus.fromValue(tkBase.getString("status"));
	    TaskType tkType = TaskType.fromValue(tkBase.getIntValue("tk_type"));
	    int percent = tkBase.getIntValue("progress_percent");
	    
	    Date createDate = new Date(tkBase.getLongValue("create_date"));
	    Date tkPlanEndDate = null;
	    long millis;
	    // fastjson returns 0 for a missing long, so a missing or zero plan end date leaves
	    // tkPlanEndDate null rather than a Date at the epoch.
	    if (tkBase.getLongValue("tk_plan_end_date") != 0L) {
	      millis = tkBase.getLongValue("tk_plan_end_date");
	      tkPlanEndDate = new Date(millis);
	    }
	    task.setTaskId(uuid);
	    task.setShowId(showId);
	    task.setName(name);
	    task.setStatus(status);
	    task.setProgress(percent);
	    task.setType(tkType);
	    task.setCreator(tkCreator);
	    task.setManager(tkManager);
	    task.setCreateDate(createDate);
	    task.setPlanEndDate(tkPlanEndDate);
	    
	    return task;
	  }
	  
	
	
	final void setNoNetVisible(Boolean visible) {
	    if (visible) {
	      mNoNetLayout.setVisibility(View.VISIBLE);
	    } else {
	      mNoNetLayout.setVisibility(View.GONE);
	    }
	}
	
	/**
	 * Slides the indicator sideways from begin to end pixels over 200 ms. fillAfter keeps it at
	 * the end position once the animation finishes, because its layout position itself never
	 * changes.
	 */
	final void animateIndicator(int begin, int end)
	  {
	    this.indicatorAnimation = new TranslateAnimation(begin, end, 0.0F, 0.0F);
	    this.indicatorAnimation.setDuration(200L);
	    this.indicatorAnimation.setFillAfter(true);
	    this.indicatorView.startAnimation(this.indicatorAnimation);
	  }
	
	private void setFirstProgress(int progress,String text) {
		firstProgress.setProgress(progress);
		firstProgress.setText(text);
	  }	
    
    /**
     * tabViews must be filled here before initPager calls setTabView; initIndicator also runs here
     * because it sizes indicatorView.
     */
    private void initView(View rootView) {
    	titleView = (TextView) rootView.findViewById(R.id.title);
    	tabOne = (TextView) rootView.findViewById(R.id.tab_1);
    	tabTwo = (TextView) rootView.findViewById(R.id.tab_2);
    	tabThree = (TextView) rootView.findViewById(R.id.tab_3);
        
    	firstProgress = (RoundProgressBar) rootView.findViewById(R.id.first);
    	secondProgress = (RoundProgressBar) rootView.findViewById(R.id.second);
    	thirdProgress = (RoundProgressBar) rootView.findViewById(R.id.third);

    	viewPager = (FishViewPager) rootView.findViewById(R.id.task_pager);    //滑动窗口
    	indicatorView = rootView.findViewById(R.id.dot);     //滑动的条
    	mNoNetLayout = (LinearLayout) rootView.findViewById(R.id.no_net_layout);
    	retryButton = (TextView) rootView.findViewById(R.id.retry_text);
    	tabViews = new TextView[] {tabOne,tabTwo,tabThree};
    	
    	initIndicator();
    	titleView.setText(mTitle);  //标题设置
    }
    
    private void setSecondProgress(int progress,String text) {
		secondProgress.setProgress(progress);
		secondProgress.setText(text);
	  }
    
    private void setThirdProgress(int progress,String text) {
		thirdProgress.setProgress(progress);
		thirdProgress.setText(text);
	  }
    /**
     * Sizes the indicator to one tab's width and 2 dp high; on a 1080 px screen each tab and the
     * indicator are 360 px wide.
     */
    public void initIndicator() {
    	indicatorWidth = DisplayUtil.getScreenWidth()/3;    //屏幕分为三部分
	    LinearLayout.LayoutParams indicatorLayoutParams = new LinearLayout.LayoutParams(indicatorWidth, DisplayUtil.dip2px(2f));
	    indicatorView.setLayoutParams(indicatorLayoutParams);
	}
	
    private void setListener() {
    	titleView.setOnClickListener(this);
    	tabOne.setOnClickListener(this);
    	tabTwo.setOnClickListener(this);
    	tabThree.setOnClickListener(this);
    	setRetryListener();
        viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
    }

	/**
	 * position must be 0 to 2, since tabViews has exactly three entries. Only the chosen tab gets
	 * the white text color.
	 */
	final void setTabView(int position)
	  {
		// When the page actually changes, ViewPager also calls onPageSelected in
		// TabPageChangeListener, which calls this again and animates the indicator.
		viewPager.setCurrentItem(position);
	    int i = getResources().getColor(R.color.base_100_alpha60);
	    int j = getResources().getColor(R.color.base_white_color);
	    // If tabViews was never set, it is rebuilt from the three tab fields before the loop
	    // indexes into it.
	    if ((tabViews == null) || (tabViews.length == 0)) {
	    	tabViews = new TextView[] { tabOne, tabTwo, tabThree };
	    }
	    for (int k = 0;k<3;k++)
	    {
	      if (k != position)
	      {
	    	  tabViews[k].setTextColor(i);
	      }
	      else
	      {
	    	  tabViews[k].setTextColor(j);
	      }
	    }

	  }
    
    /**
     * Page 0 is selected before setListener installs the page listener, so no indicator animation
     * runs for it.
     */
    private void initPager() {
      pagerAdapter = new ReportPagerAdapter(this);
      viewPager.setAdapter(pagerAdapter);
      setTabView(0);  //设置第一个
    }
    
    /**
     * Page 0 gets the tasks the viewed user manages, page 1 the tasks they created that someone
     * else manages, and page 2 all tasks. A task can appear in at most one of the first two pages.
     */
    final void refreshProgress() {
    	ArrayList myTasks = filterMyTasks();
    	ArrayList othersTasks = filterOthersTasks();
        pagerAdapter.setPageData(0, myTasks);
        pagerAdapter.setPageData(1, othersTasks);
        pagerAdapter.setPageData(2, tasks);
        int myFinished = countFinishedTasks(myTasks);
        int myTotal = myTasks.size();
        int othersTotal = othersTasks.size();
        int othersFinished = countFinishedTasks(othersTasks);
        int allFinished = countFinishedTasks(tasks);
        if (tasks.size() > 0) {
        	// Finished tasks count over all tasks, including those in neither of the first two
        	// groups. Example: 4 finished of 8 gives 4/8 and 50. Integer division truncates, so
        	// 2 of 3 gives 66.
        	setThirdProgress(allFinished*100/tasks.size(),allFinished+"/"+tasks.size());
        }
        else
        {
        	setThirdProgress(0,"0/0");
        }

        // An empty group shows 0 and 0/0, so no division by zero can occur; for example, 1
        // finished of 3 gives 33 and 1/3.
        if (myTasks.size() > 0) {
        	setFirstProgress(myFinished*100/myTotal,myFinished+"/"+myTotal);
        }
        else
        {
        	setFirstProgress(0,"0/0");
        }
        
        if (othersTasks.size() > 0) {
        	setSecondProgress(othersFinished*100/othersTotal,othersFinished+"/"+othersTotal);
        }
        else
        {
        	setSecondProgress(0,"0/0");
        }
    	
    }
    
    /**
     * Shows the spinner that TaskLoadCallback closes; the reply comes through a Handler on the
     * calling thread's Looper. The retry button also calls this.
     */
    final void loadReviewData() {
      showLoadingOnImageView(R.id.review_loading_image);
      new ReportRequest().requestReviewTasks(this.viewUserId, this.startDate,this.endDate, new Handler(new TaskLoadCallback(this)));
    }
    
    /**
     * Matches on the manager's uuid only; viewUserId must be non-null because equals is called on
     * it.
     */
    private ArrayList filterMyTasks() {
      ArrayList myTasks = new ArrayList();
      String uuid = this.viewUserId;
      Logger.getInstance().debug("mViewUserid "+this.viewUserId);
      for (int i = 0; i < this.tasks.size(); i++) {
        Task task = (Task)this.tasks.get(i);
        if (uuid.equals(task.getManager().getUuid())) {
        	myTasks.add(task);
        }
      }
      return myTasks;
    }
    
    /**
     * Keeps tasks the viewed user created but someone else manages, so none of them overlaps the
     * tasks from filterMyTasks.
     */
    private ArrayList filterOthersTasks() {
      ArrayList othersTasks = new ArrayList();
      String str = this.viewUserId;
      for (int i = 0; i < this.tasks.size(); i++) {
        Task task = (Task)this.tasks.get(i);
        if ((str.equals(task.getCreator().getUuid())) && (!str.equals(task.getManager().getUuid()))) {
          othersTasks.add(task);
        }
      }
      return othersTasks;
    }
    
    private void setRetryListener() {
    	retryButton.setOnClickListener(new RetryClickListener(this));
      }

	@Override
	public void onClick(View v) {
		// The title works as a back button, and each tab id maps to its pager index.
		switch (v.getId()) {
    	case R.id.title: {   
    		popSelf();    //弹出自己
    	}
    	break;
    	
    	case R.id.tab_1:{
    		setTabView(0);
    	}
    	break;
    	
    	case R.id.tab_2:{
    		setTabView(1);
    	}
    	break;
    	
    	case R.id.tab_3:{
    		setTabView(2);
    	}
    	break;

    	default:
    	break;
       }			
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		// report_type defaults to -1 when absent, which takes the JSON branch; start_date and
		// end_date are read only for type 0. If bundle is null, reportType keeps its default of 0.
		if(bundle != null){
			reportType = bundle.getInt("report_type", -1);
			viewUserId = bundle.getString("uuid");   //实际上是汇报对应的人
			mTitle = bundle.getString("name");
			if (reportType == 0) {
			    this.startDate = bundle.getLong("start_date");
			    this.endDate = bundle.getLong("end_date");
			}
			else{
				String paraTasks = bundle.getString("tasks");  //汇报的task，是一个json结构
				// The tasks string must be a JSON array of objects shaped the way parseTaskItem
				// expects.
				JSONArray jsonTasks = JSONArray.parseArray(paraTasks);   //解析json
				
				tasks.addAll(parseTaskList(jsonTasks));
				
			}
		}
		
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_report_task_review, container, false);
		return rootView;		
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initPager();
		setListener();
		// For type 0, progress is computed later in TaskLoadCallback; otherwise the tasks already
		// came from the bundle in onCreate, so progress is shown at once.
		if (reportType == 0){
			loadReviewData();	
		}
		else{
			refreshProgress();    //刷新进度
		}
	}	
 
}
