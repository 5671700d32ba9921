/*
 * Edits the user's single specialty service, or creates it if none exists. On create it fetches
 * the services for the cached uid. If the first has a non-empty title, the screen switches to edit
 * mode and fills the form. The price type is a string code set by three checkboxes that behave as
 * one choice: "2" and "3" show the price field, "1" shows the custom field, and "0" means none is
 * chosen. publish validates the form, then publishService sends a modify request with serviceId
 * when isEdit is set, or an add request otherwise. The right menu clears the form and leaves edit
 * mode.
 */
package com.brisario.android.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brisario.android.R;
import com.brisario.android.base.BaseActivity;
import com.brisario.android.base.NApplication;
import com.brisario.android.listener.NActivityListener;
import com.brisario.android.model.NService;
import com.brisario.android.service.MemberService;
import com.brisario.android.utils.GlobalUtils;
import com.brisario.android.utils.IntentUtils;
import com.brisario.android.utils.NToast;
import com.brisario.android.utils.cache.MemberCache;

import java.util.List;

public class SendServiceActivity extends BaseActivity implements NActivityListener,View.OnClickListener {

	private EditText titleEditText, contentEditText, priceEditText, customEditText;
	private TextView countdown;
	private CheckBox checkBox1, checkBox2, checkBox3;
	private Button publishButton;
	/**
	 * This limit drives the remaining-characters counter and the too-long message. For example, 30
	 * characters of content display 70.
	 */
	private static final int contentLength = 100;

	// 网络访问
	private MemberService memberService;
	/**
	 * isEdit chooses between the modify and add requests. It becomes true only when a fetched
	 * service has a title, and clearing the form sets it back to false.
	 */
	private boolean isEdit = false;
	private NService service;
	private String serviceId = "";
	/**
	 * The default "2" matches the one-time checkbox. "0" is set only for an unknown server value
	 * and blocks publishing until a type is picked.
	 */
	private String type = "2";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_sendservice);

		setTitle("发布特长服务");
		setLeftMenuBack(2);
		// The right menu's clicks come to onClick as titlebar_tv_right, which clears the form.
		setRightMenu("清空", this);

		// 网络访问
		memberService = new MemberService(this, this);

		initView();
		getService();
	}

	private void initView() {
		titleEditText = (EditText) findViewById(R.id.sendservice_title_et);
		contentEditText = (EditText) findViewById(R.id.sendservice_content_et);
		countdown = (TextView) findViewById(R.id.sendservice_countdown_tv);
		priceEditText = (EditText) findViewById(R.id.sendservice_price_et);
		customEditText = (EditText) findViewById(R.id.sendservice_custom_et);
		publishButton = (Button) findViewById(R.id.sendservice_sure_btn);

		checkBox1 = (CheckBox) findViewById(R.id.price_type_onetime);
		checkBox2 = (CheckBox) findViewById(R.id.price_type_perhour);
		checkBox3 = (CheckBox) findViewById(R.id.price_type_anyword);

		checkBox1.setOnClickListener(this);
		checkBox2.setOnClickListener(this);
		checkBox3.setOnClickListener(this);
		publishButton.setOnClickListener(this);
		
		findViewById(R.id.sendservice_editphoto_btn).setOnClickListener(this);
		contentEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				countdown.setText(String.valueOf(contentLength - s.length()));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * 获取服务信息
	 */
	private void getService() {
		// The answer arrives as NGetServiceRequestTag in onAPIDataSuccess; until then the form
		// stays blank and isEdit stays false.
		memberService.sendGetServiceRequest(MemberCache.getInstance().getUid());
	}

	/**
	 * 发布服务信息
	 */
	private void publishService(String title, String content, String price,
			String type, String custom) {
		Log.i("TTT", "publishService title=" + title);
		Log.i("TTT", "publishService content=" + content);
		Log.i("TTT", "publishService price=" + price);
		Log.i("TTT", "publishService custom=" + custom);
		Log.i("TTT", "publishService type=" + type);

		// serviceId identifies the record to modify and is sent only on this branch.
		if (isEdit) {
			memberService.sendModifyServiceRequest(MemberCache.getInstance()
					.getToken(), title, content, price, type, custom, serviceId);
		} else {
			memberService.sendAddServiceRequest(MemberCache.getInstance()
					.getToken(), title, content, price, type, custom);
		}
	}

	/**
	 * 设置数据
	 * 
	 * @param service
	 */
	private void setData(NService service) {
		if (service != null) {
			titleEditText.setText(service.getTitle());
			contentEditText.setText(service.getContent());
			priceEditText.setText(service.getPrice());
			customEditText.setText(service.getCustom());
			serviceId = service.getId();
			// The type from the server picks which checkbox is set and which of the price and
			// custom rows is shown.
			type = service.getType();

			if (type.equals("2")) {
				checkBox1.setChecked(true);
				checkBox2.setChecked(false);
				checkBox3.setChecked(false);
				findViewById(R.id.sendservice_price_layout).setVisibility(
						View.VISIBLE);
				findViewById(R.id.sendservice_custom_layout).setVisibility(
						View.GONE);
			} else if (type.equals("3")) {
				checkBox1.setChecked(false);
				checkBox2.setChecked(true);
				checkBox3.setChecked(false);
				findViewById(R.id.sendservice_price_layout).setVisibility(
						View.VISIBLE);
				findViewById(R.id.sendservice_custom_layout).setVisibility(
						View.GONE);
			} else if (type.equals("1")) {
				checkBox1.setChecked(false);
				checkBox2.setChecked(false);
				checkBox3.setChecked(true);
				findViewById(R.id.sendservice_price_layout).setVisibility(
						View.GONE);
				findViewById(R.id.sendservice_custom_layout).setVisibility(
						View.VISIBLE);
			} else {
				type = "0";
				checkBox1.setChecked(false);
				checkBox2.setChecked(false);
				checkBox3.setChecked(false);
				findViewById(R.id.sendservice_price_layout).setVisibility(
						View.VISIBLE);
				findViewById(R.id.sendservice_custom_layout).setVisibility(
						View.GONE);
			}

		} else {
			titleEditText.setText("");
			contentEditText.setText("");
			priceEditText.setText("");
			customEditText.setText("");
			// The clear menu leaves edit mode, so publishing sends an add request.
			isEdit = false;
			// After clearing, serviceId is "0", but it is used only while isEdit is true, which
			// this branch has just turned off.
			serviceId = "0";
			type = "2";
			checkBox1.setChecked(true);
			checkBox2.setChecked(false);
			checkBox3.setChecked(false);
			findViewById(R.id.sendservice_price_layout).setVisibility(
					View.VISIBLE);
			findViewById(R.id.sendservice_custom_layout).setVisibility(
					View.GONE);
		}
	}

	@Override
	public void onAPIDataSuccess(String requestTag) {
		if (requestTag.equals("NGetServiceRequestTag")) {
			List<NService> services = memberService.getServices();
			// Only the first service in the list is used. An empty title counts as no service, so
			// the screen stays in add mode.
			if (services != null && services.size() > 0) {
				service = services.get(0);
				if (service != null && service.getTitle() != null
						&& service.getTitle().length() > 0) {
					isEdit = true;
					setData(service);
				} else {
					isEdit = false;
				}
			} else {
				isEdit = false;
			}
		} else if (requestTag.equals("NAddServiceRequestTag")) {
			NToast.showToast("服务发布成功");
			finish();
		} else if (requestTag.equals("NModifyServiceRequestTag")) {
			NToast.showToast("服务修改成功");
			finish();
		}
	}

	@Override
	public void onAPIDataFailure(String error, String requestTag) {

		// If the fetch fails, the screen closes, since it cannot tell whether to add or modify.
		// Failures of add or modify show the error and keep the form for another try.
		if (requestTag.equals("NGetServiceRequestTag")) {
			NToast.showToast(error);
			finish();
		} else {
			NToast.showToast(error);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_tv_right:
			setData(null);
			GlobalUtils.hideKeyboard(this, contentEditText);
			break;
		case R.id.sendservice_sure_btn:
			publish();
			break;
		case R.id.price_type_onetime:
			// A tap toggles the box before this runs. Forcing it back to checked keeps one box
			// selected even when the already-checked one is tapped again. The same holds for the
			// other two cases.
			type = "2";
			checkBox1.setChecked(true);
			checkBox2.setChecked(false);
			checkBox3.setChecked(false);
			findViewById(R.id.sendservice_price_layout).setVisibility(
					View.VISIBLE);
			findViewById(R.id.sendservice_custom_layout).setVisibility(
					View.GONE);
			break;

		case R.id.price_type_perhour:
			type = "3";
			checkBox1.setChecked(false);
			checkBox2.setChecked(true);
			checkBox3.setChecked(false);
			findViewById(R.id.sendservice_price_layout).setVisibility(
					View.VISIBLE);
			findViewById(R.id.sendservice_custom_layout).setVisibility(
					View.GONE);

			break;
		case R.id.price_type_anyword:
			type = "1";
			checkBox1.setChecked(false);
			checkBox2.setChecked(false);
			checkBox3.setChecked(true);
			findViewById(R.id.sendservice_price_layout).setVisibility(View.GONE);
			findViewById(R.id.sendservice_custom_layout).setVisibility(
					View.VISIBLE);

			break;
		case R.id.sendservice_editphoto_btn:
			// The photo button opens the user's own data screen instead of picking a picture here.
			IntentUtils.enterMyDataActivity(this);
			break;

		default:
			break;
		}

	}

	private void publish() {
		// Checks stop at the first problem: empty title, then empty content, then content over 140
		// characters.
		if (titleEditText.getText().toString().length() <= 0) {
			NToast.showToast("请输入服务标题");
		} else if (contentEditText.getText().toString().length() <= 0) {
			NToast.showToast("请输入服务内容");
		} else if (contentEditText.getText().toString().length() > 140) {
			NToast.showToast("服务内容不能多于" + contentLength + "个字符");
		} else {
			// Empty fields are filled in on screen, price with "0" and custom with "无", before the
			// type check. They stay filled even if publishing is then refused for a missing type.
			if (priceEditText.getText().toString().length() <= 0) {
				priceEditText.setText("0");
			}
			if (customEditText.getText().toString().length() <= 0) {
				customEditText.setText("无");
			}
			if (type.equals("0")) {
				NToast.showToast("请选择价格类型");
			} else {
				// Each pair of newlines is removed from the content: "a\n\nb" becomes "ab", and
				// "a\n\n\nb" becomes "a\nb".
				publishService(titleEditText.getText().toString(),
						contentEditText.getText().toString()
								.replaceAll("\n\n", ""), priceEditText
								.getText().toString(), type, customEditText
								.getText().toString());
			}

		}

	}
}
