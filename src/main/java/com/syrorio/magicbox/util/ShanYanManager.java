/*
 * Wraps the one-key phone login SDK in one shared instance whose calls depend on two flags: a
 * switch the caller sets and whether the SDK's init callback reported success. Callers first call
 * openShanYan, which either skips init or runs it once, and then notifies an IShanYanListener.
 * showOneKeyDialog then pre-fetches the number and reports to an IShowOneKeyListener, and
 * setOneKeyAuthListener runs authorization and passes on the token read from its JSON result. The
 * flags are plain fields with no synchronization, and the SDK's init callback writes
 * isInitSuccess. SYPhoneInfo is a Parcelable holder for phone and protocol details.
 */
package com.syrorio.magicbox.util;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.syrorio.magicbox.R;

import org.json.JSONObject;

public class ShanYanManager {
	/**
	 * These are compared against the codes the SDK passes to its callbacks; the 1022 constant is
	 * checked both after init and after pre-fetching the number.
	 */
	public static final int ONE_KEY_CODE_LOGIN_SUCCESS = 1000;
	public static final int ONE_KEY_CODE_INIT_SUCCESS = 1022;

	private static final int MAX_LOGIN_COUNT = 10;//闪验登录最大次数

	private static final String LOGIN_SHANYAN_FIRST_USE = "login_shanyan_frist_use";
	private static final String LOGIN_SHANYAN_COUNT = "login_shanyan_count";
	private static final String LOGIN_SHANYAN_TIME = "login_shanyan_time";

	String TAG = "ShanYanManager";

	private boolean openShanYan = false; //是否开启一键登录
	private boolean isInitSuccess = false; //是否初始化成功
	private boolean isFirstUse;//是否第一次使用闪验

	private int loginShanYanCount = 0;//一键登录次数
	private long loginShanYanTime = 0L;//一键登录的时间


	/**
	 * Holder idiom: INSTANCE is built on the first getInstance call, and the JVM runs this class's
	 * initialization exactly once.
	 */
	private static class SingletonHolder {
		private static final ShanYanManager INSTANCE = new ShanYanManager();
	}

	public static ShanYanManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private ShanYanManager() { }

	public boolean isOpenShanYan() {
		return openShanYan;
	}

	/**
	 * Must be called with true before openShanYan; otherwise init is skipped and showOneKeyDialog
	 * goes straight to startFail.
	 */
	public void setShanYanSwitch(boolean openShanYan) {
		this.openShanYan = openShanYan;
	}
	public boolean isFirstUse (){
		return isFirstUse;
	}
	public void updateFirstUse() {
		isFirstUse = false;
	}

	//---------------------------初始化相关------------------
	public void openShanYan(Context context, IShanYanListener listener) {
		// When the switch is off, the listener is still notified so the caller's flow goes on, and
		// isInitSuccess keeps its current value.
		if (!openShanYan) {
			if (listener != null) {
				listener.OpenLoginAuthStatus();
			}
			return;
		}
		initStatus(context, listener);

	}

	/**
	 * 初始化闪验SDK
	 */
	private void initStatus(Context context, IShanYanListener listener) {
		// Init is attempted again on each call until a callback reports success. If anything here
		// throws, the error is only logged and the listener is not called.
		if (!isInitSuccess) {
			try {
				String appId = context.getString(R.string.shanyan_id);
				String appKey = context.getString(R.string.shanyan_key);
				OneKeyLoginManager.getInstance().getImEnable(false);
				OneKeyLoginManager.getInstance().getSiEnable(false);
				OneKeyLoginManager.getInstance().getMaEnable(false);
				OneKeyLoginManager.getInstance().getIEnable(false);
				// Success is recorded and the listener is notified in this callback, not when
				// init() returns.
				OneKeyLoginManager.getInstance().init(context, appId,
						(code, result) -> {
							Log.e(TAG, "shanyan 初始化code=" + code + "result==" + result);
							// Any other code marks init as failed; for example code 1000 sets
							// false, so a later openShanYan retries.
							setInitSuccess(code == ONE_KEY_CODE_INIT_SUCCESS);
							if (listener != null) {
								listener.OpenLoginAuthStatus();
							}
						});
			} catch (Exception e) {
				Log.e(TAG, "shanyan init error=" + e);
			}
		} else {
			// Once init has succeeded, the listener is notified at once without touching the SDK.
			if (listener != null) {
				listener.OpenLoginAuthStatus();
			}
		}
	}
	public boolean isInitSuccess() {
		return isInitSuccess;
	}

	public void setInitSuccess(boolean initSuccess) {
		isInitSuccess = initSuccess;
	}

	//-------------------------一键登陆闪验SDK ui弹窗相关 Start------------------------------------

	/**
	 * 预取号，成功后回调开始登录
	 */
	public void showOneKeyDialog(Context context, FragmentManager manager, IShowOneKeyListener listener) {
		// Both flags must be true, or startFail runs without showLoading. The listener is used
		// directly, so it must not be null.
		if (openShanYan && isInitSuccess) {
			listener.showLoading();
			// On the matching code, the raw result string goes to startLogin and then
			// dismissLoading is called. On any other code only startFail runs, so the caller must
			// clear its loading state there.
			OneKeyLoginManager.getInstance().getPhoneInfo((code, result) -> {
				if (ONE_KEY_CODE_INIT_SUCCESS == code) {
					listener.startLogin(result);
					listener.dismissLoading();
				} else {
					listener.startFail();
				}
			});
		} else {
			listener.startFail();
		}
	}


	/**
	 * This starts loginAuth right away. On success the result is parsed as JSON and its "token"
	 * field is passed on; for example {"token":"abc"} gives startLogin("abc"). A missing key
	 * yields an empty string from optString, and unparseable JSON goes to startFail.
	 */
	public void setOneKeyAuthListener(IShowOneKeyListener listener) {
		OneKeyLoginManager.getInstance().loginAuth((code, result) -> {
			if (code == ShanYanManager.ONE_KEY_CODE_LOGIN_SUCCESS) {
				try {
					JSONObject object = new JSONObject(result);
					Log.e(TAG, "shanyan loginResult received");
					listener.startLogin(object.optString("token"));
				} catch (Exception e) {
					listener.startFail();
				}
			} else {
				listener.startFail();
			}
		});
	}

	/**
	 * Shared by pre-fetch and authorization: startLogin gets the raw pre-fetch result in one and
	 * the token in the other.
	 */
	public interface IShowOneKeyListener {
		void startLogin(String token);

		void startFail();

		void showLoading();

		void dismissLoading();
	}

	//-----------------------闪验一键登录SDK ui弹窗相关 End------------------------------------


	public interface IShanYanListener {
		/**
		 * Called after openShanYan skips init, finds it already done, or gets the init callback.
		 * It carries no result, so callers read isInitSuccess.
		 */
		void OpenLoginAuthStatus();
	}


	public static class SYPhoneInfo implements Parcelable {

		/**
		 * Android uses this to rebuild instances from a Parcel through the protected constructor.
		 */
		public static final Creator<SYPhoneInfo> CREATOR = new Creator<SYPhoneInfo>() {
			@Override
			public SYPhoneInfo createFromParcel(Parcel in) {
				return new SYPhoneInfo(in);
			}

			@Override
			public SYPhoneInfo[] newArray(int size) {
				return new SYPhoneInfo[size];
			}
		};
		private String innerDesc;
		private String innerCode;
		private String message;
		private String number;
		private String telecom;

		public String getInnerCode() {
			return innerCode;
		}

		public void setInnerCode(String innerCode) {
			this.innerCode = innerCode;
		}

		public String getInnerDesc() {
			return innerDesc;
		}

		public void setInnerDesc(String innerDesc) {
			this.innerDesc = innerDesc;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getNumber() {
			return number;
		}

		public void setNumber(String number) {
			this.number = number;
		}

		public String getTelecom() {
			return telecom;
		}

		public void setTelecom(String telecom) {
			this.telecom = telecom;
		}

		/**
		 * Reads the fields in the exact order writeToParcel writes them.
		 */
		protected SYPhoneInfo(Parcel in) {
			innerCode = in.readString();
			innerDesc = in.readString();
			message = in.readString();
			number = in.readString();
			telecom = in.readString();
			protocolName = in.readString();
			protocolUrl = in.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(innerCode);
			dest.writeString(innerDesc);
			dest.writeString(message);
			dest.writeString(number);
			dest.writeString(telecom);
			dest.writeString(protocolName);
			dest.writeString(protocolUrl);
		}

		private String protocolName; // 协议名称
		private String protocolUrl; // 协议url

		public String getProtocolName() {
			return protocolName;
		}

		public void setProtocolName(String protocolName) {
			this.protocolName = protocolName;
		}

		public String getProtocolUrl() {
			return protocolUrl;
		}

		public void setProtocolUrl(String protocolUrl) {
			this.protocolUrl = protocolUrl;
		}
	}
}
