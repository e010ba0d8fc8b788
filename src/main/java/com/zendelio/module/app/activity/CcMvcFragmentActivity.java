/*
 * Pairs one CcActivityView with any number of CcActivityModel objects. setContentView builds and
 * installs the view and its title view, then initialises every model queued before that point.
 * addModel initialises a model at once when a view is already set. Each model's populate events go
 * first to this activity's populateView hooks and then to the view's.
 */
package com.zendelio.module.app.activity;

import com.zendelio.module.util.CcArrayUtils;

import java.util.ArrayList;

public class CcMvcFragmentActivity extends CcFragmentActivity {

	CcActivityView mActivityView;
	/**
	 * Holds models added before any view was set; it is not cleared after they are initialised.
	 */
	ArrayList<CcActivityModel> mInitModelList = new ArrayList<CcActivityModel>();
	/**
	 * @param activityView
	 * Activity에 view를 등록합니다.
	 */
	@Override
	public void setContentView(CcActivityView activityView) {
		mActivityView = activityView;
		mActivityView.initView();
		setContentView(mActivityView.getView());
		setContentTitleView(mActivityView.getContentTitleView());
		for(CcActivityModel model : CcArrayUtils.foreach(mInitModelList)){
			model.initModel();
		}

	}

	/**
	 * @param activityModel
	 * Activity에 추가할 모델을 선언합니다.
	 */
	public void addModel(CcActivityModel activityModel) {
		// The listener is attached before any initModel call, so populate events raised during
		// initialisation already reach both the activity and the view.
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
		if(mActivityView != null)
		{
			activityModel.initModel();
		}
		else{
			mInitModelList.add(activityModel);
		}
	}

	/**
	 * @param model
	 * Model을 View로 바인딩합니다.
	 */
	public void populateView(CcActivityModel model) {}

	public void populateView(CcActivityModel model, int populateCode) {}
}
