package com.zendelio.module.app.activity;

import com.zendelio.module.util.CcArrayUtils;

import java.util.ArrayList;

/**
 * MVC 패턴을 구현하고 있는 Activity입니다.<br>
 */
public class CcMvcActivity extends CcActivity {

	/**
	 * View를 선택합니다.<br>
	 * mInitModelList에 기록 된 Model 리스트를 초기화합니다.<br>
	 * @param activityView
	 */
	@Override
	public void setContentView(CcActivityView activityView) {
		// The view is stored before the models are initialized, so their populate callbacks can
		// reach it.
		mActivityView = activityView;
		mActivityView.initView();
		setContentView(mActivityView.getView());
		setContentTitleView(mActivityView.getContentTitleView());

		// Models queued before a view existed are initialized now. The list is never cleared, so
		// calling this again initializes them again.
		for(CcActivityModel model : CcArrayUtils.foreach(mInitModelList)) {
			model.initModel();
		}
	}

	/**
	 * Model을 추가합니다.<br>
	 * View가 선택되었다면 바로 Model을 초기화하고,<br>
	 * 선택되지 않았다면 이후에 View가 선택되면 Model을 초기화하기 위해<br>
	 * 리스트에 추가합니다<br>
	 * @param activityModel
	 */
	public void addModel(CcActivityModel activityModel) {
		// The activity hook runs before the view's populateView. mActivityView is used unchecked
		// here, so a model must not populate before a view is set.
		activityModel.setOnPopulateListener(new CcActivityModel.CcPopulateListener() {
			
			@Override
			public void onPopulate(CcActivityModel model) {
				populateView(model);
				mActivityView.populateView(model);
			}

			@Override
			public void onPopulate(CcActivityModel model, int populateCode) {
				populateView(model, populateCode);
				mActivityView.populateView(model, populateCode);
			}
			
		});

		// With a view already set, the model is initialized at once; otherwise it waits in
		// mInitModelList for setContentView.
		if(mActivityView != null) {
			activityModel.initModel();
		}
		else {
			mInitModelList.add(activityModel);
		}
	}
	
	/**
	 * Model의 populate 이벤트가 발생했을 때 동작하는 메소드입니다.<br>
	 * @param model
	 */
	public void populateView(CcActivityModel model) {}

	/**
	 * Model의 populate 이벤트가 populateCode와 함께 발생했을 때 동작하는 메소드입니다.<br>
	 * @param model
	 * @param populateCode
	 */
	public void populateView(CcActivityModel model, int populateCode) {}

	CcActivityView mActivityView;
	
	ArrayList<CcActivityModel> mInitModelList = new ArrayList<CcActivityModel>();
}
