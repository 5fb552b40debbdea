/*
 * Lets the user enter a delivery address and submit it either as a new address or as a change to
 * an existing one. onCreate reads the mode and any existing AddressInfo from the intent and fills
 * the form. It also starts a background task that parses province.xml from assets into three
 * nested name lists, and the task reports back through mHandler, whose message 1 builds the region
 * picker on the main thread. A picker choice sets provinceName, cityName and districtName; those
 * values, together with the text watcher's all-filled flag, decide whether the save button is
 * enabled. Saving validates the fields, builds an AddressVo and sends it through AddressRequest,
 * and a successful reply sets RESULT_OK and finishes.
 */
package com.sybemex.snailCommune.activity.address;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sybemex.snailCommune.R;
import com.sybemex.snailCommune.activity.base.BaseActivity;
import com.sybemex.snailCommune.logic.LoginManager;
import com.sybemex.snailCommune.model.address.AddressInfo;
import com.sybemex.snailCommune.model.address.AddressVo;
import com.sybemex.snailCommune.model.address.CommonInfo;
import com.sybemex.snailCommune.service.request.AddressRequest;
import com.sybemex.snailCommune.service.request.SnailRequest;
import com.sybemex.snailCommune.util.Util;
import com.sybemex.snailCommune.widget.pickerview.OptionsPopupWindow;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AddOrEditAddressActivity extends BaseActivity {

    @Bind(R.id.addoredit_address_receiver_name)
    EditText mReceiverName;
    @Bind(R.id.addoredit_address_receiver_phone)
    EditText mPhoneNum;
    @Bind(R.id.addoredit_address_receiver_district)
    TextView mDistrict;
    @Bind(R.id.addoredit_address_address)
    EditText mAddress;
    @Bind(R.id.addoredit_address_postalcode)
    EditText mPostalCode;
    @Bind(R.id.rightTV)
    TextView mSaveAddress;

    private OptionsPopupWindow pwOptions;
    private AddressInfo addressInfo;
    /**
     * Last all-filled state reported by the text watcher; edit mode seeds it to true so the button
     * can be enabled before any text changes.
     */
    private boolean isAllInput2EditText;

    public static final String ARG_ADDRESSINFO = "arg_addressInfo";
    public static final String ARG_MODE = "arg_mode";
    Mode mode;
    public static final int ADD = 0;
    public static final int EDIT = 1;
    public static final int REQUEST_CODE_1 = 1;
    public static final int REQUEST_CODE_2 = 2;

    /**
     * Created while the activity is constructed, so messages are handled on the main thread, where
     * the parsing task hands off its UI work.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message closes the net dialog, whether parsing succeeded or failed.
            closeNetDialog();
            switch (msg.what) {
                // Value 1 is what the parsing task sends on success; on failure (2) nothing is
                // built, pwOptions stays null and showPopupWindow does nothing.
                case REQUEST_CODE_1:
                    initPopupWindow();
                    break;
                case REQUEST_CODE_2:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_or_edit_address);
        ButterKnife.bind(this);

        // parserIntent must run first because setUpView reads mode.
        parserIntent();
        setUpView();
        // The picker is built asynchronously, so tapping the district row before parsing finishes
        // has no effect.
        initProvinceData();

    }

    private void parserIntent() {
        addressInfo = (AddressInfo) getIntent().getSerializableExtra(ARG_ADDRESSINFO);
        // A missing extra defaults to 0, which maps to Mode.ADD.
        int key = getIntent().getIntExtra(ARG_MODE, 0);
        mode = Mode.getMode(key);
    }

    private void setUpView() {
        if (mode.equals(Mode.EDIT)) {
            showEditContent();
        } else {
            showAddContent();
        }
        mSaveAddress.setVisibility(View.VISIBLE);
        mSaveAddress.setText(R.string.save);
        watchButtonState();
        // Initial state: in add mode the region names are still null, so the button starts
        // disabled.
        checkButtonState(isAllInput2EditText);
    }

    private void watchButtonState() {
        // 监听edittext是否全部输入
        mSaveAddress.setVisibility(View.VISIBLE);
        mSaveAddress.setText(R.string.save);
        // Watches the four edit texts; the region is tracked separately through the three name
        // fields.
        new SnailEditTextListener(new SnailEditTextListener.SnailWatcher() {
            @Override
            public void onEditTextInput(List<EditText> editTexts) {
            }

            @Override
            public void onTextChanged(List<EditText> editTexts, boolean isAllInput) {
                isAllInput2EditText = isAllInput;
                checkButtonState(isAllInput);
            }
        }, mReceiverName, mPhoneNum, mAddress, mPostalCode);
    }

    private void checkButtonState(boolean isAllInput) {
        // 根据edittexts的状态设置btn能否点击
        if (isAllInput && provinceName != null && cityName != null && districtName != null) {
            mSaveAddress.setEnabled(true);
            mSaveAddress.setTextColor(getResources().getColor(R.color.white));
        } else {
            mSaveAddress.setEnabled(false);
            mSaveAddress.setTextColor(getResources().getColor(R.color.unclickable_gray));
        }
    }

    private void showAddContent() {
        showTop(getString(R.string.addoredit_address_add_title));
    }

    private void showEditContent() {
        showTop(getString(R.string.addoredit_address_edit_title));
        if (addressInfo != null) {
            // Seeded here because the texts set below are treated as already complete.
            isAllInput2EditText = true;
            provinceName = addressInfo.getProvinceName();
            cityName = addressInfo.getCityName();
            districtName = addressInfo.getAreaName();

            mReceiverName.setText(addressInfo.getNickname());
            // Each setSelection call puts the cursor at the end of the loaded text.
            mReceiverName.setSelection(addressInfo.getNickname().length());
            mPhoneNum.setText(addressInfo.getPhone());
            mPhoneNum.setSelection(addressInfo.getPhone().length());
            // Names are joined with no separator, the same format the picker writes.
            mDistrict.setText(provinceName + cityName + districtName);
            mAddress.setText(addressInfo.getAddress());
            mAddress.setSelection(addressInfo.getAddress().length());
            mPostalCode.setText(addressInfo.getPostalCode());
            mPostalCode.setSelection(addressInfo.getPostalCode().length());
        }
    }

    public AddressVo genereateAddressVo() {
        AddressVo addressVo = new AddressVo();
        addressVo.setAddress(mAddress.getText().toString().trim());// 详细地址
        addressVo.setPhone(mPhoneNum.getText().toString().trim());
        addressVo.setProvinceName(provinceName);
        addressVo.setCityName(cityName);
        addressVo.setDisctrctName(districtName);
        addressVo.setNickname(mReceiverName.getText().toString().trim());
        addressVo.setPostalCode(mPostalCode.getText().toString().trim());

        LoginManager loginManager = new LoginManager(this);
        // The uid string is parsed as an int; a non-numeric value throws NumberFormatException.
        addressVo.setUid(Integer.valueOf(loginManager.getUid()));
        return addressVo;
    }

    @OnClick(R.id.addoredit_address_receiver_district_container)
    public void selectDistrict() {
        hideSoftInput();
        // The keyboard is hidden before the popup is shown at the bottom of the container.
        showPopupWindow();
    }

    @OnClick(R.id.rightTV)
    public void saveOrModifyAddress() {
        // If checkData fails it has already shown a toast, and no request is sent.
        if (checkData()) {
            showNetDialog();

            if (mode.equals(Mode.ADD)) {
                saveAddress();
            } else {
                modifyAddress();
            }
        }
    }

    /**
     * Checks run in order: name, phone (non-empty and accepted by Util.isChinaMobileNumber),
     * region, detailed address, postal code (Util.validateZipCodeLength). Only the first failure
     * produces a toast.
     */
    private boolean checkData() {
        boolean isValid = false;

        if (TextUtils.isEmpty(mReceiverName.getText().toString().trim())) {
            showToast(this, "请输入收货人");
        } else if (TextUtils.isEmpty(mPhoneNum.getText().toString().trim())
                || !Util.isChinaMobileNumber(mPhoneNum.getText().toString().trim())) {
            showToast(this, getString(R.string.addoredit_address_edit_phonenum_error));
        } else if (TextUtils.isEmpty(provinceName)
                || TextUtils.isEmpty(cityName)
                || TextUtils.isEmpty(districtName)) {
            showToast(this, "请选择地区");
        } else if (TextUtils.isEmpty(mAddress.getText().toString().trim())) {
            showToast(this, "请输入详细地址");
        } else if (TextUtils.isEmpty(mPostalCode.getText().toString().trim())
                || !Util.validateZipCodeLength(mPostalCode.getText().toString().trim())) {
            showToast(this, getString(R.string.addoredit_address_edit_postal_code_error));
        } else {
            isValid = true;
        }

        return isValid;
    }

    private void setResult(CommonInfo commonInfo) {
        // On an unsuccessful reply the activity stays open with the user's input intact.
        if (commonInfo.isSuccess()) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void modifyAddress() {
        showNetDialog();
        AddressRequest request = new AddressRequest();
        AddressVo addressVo = genereateAddressVo();
        if (addressInfo != null) {
            // The existing address id identifies which record to change; without addressInfo no id
            // is set.
            addressVo.setAddressId(addressInfo.getUserAddressId());
        }
        request.modifyAddress(addressVo, new SnailRequest.SnailCallback<CommonInfo>() {
            @Override
            public void onSuccess(CommonInfo commonInfo) {
                closeNetDialog();
                setResult(commonInfo);
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                closeNetDialog();
            }
        });
    }

    private void saveAddress() {
        AddressRequest request = new AddressRequest();
        AddressVo addressVo = genereateAddressVo();
        request.saveAddress(addressVo, new SnailRequest.SnailCallback<CommonInfo>() {
            @Override
            public void onSuccess(CommonInfo commonInfo) {
                closeNetDialog();
                setResult(commonInfo);
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                closeNetDialog();
            }
        });
    }

    /**
     * Parallel lists: options2Items.get(i) holds the cities of province i, and
     * options3Items.get(i).get(j) holds the districts of city j. They are filled on the worker
     * thread and read on the main thread after message 1.
     */
    ArrayList<String> options1Items = new ArrayList<>();
    ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    private ExecutorService executorService;

    private void initProvinceData() {
        // A cached pool that runs the single parsing task.
        executorService = Executors.newCachedThreadPool();
        executorService.execute(new ReleaseAddressTask());
    }

    private String provinceName;
    private String cityName;
    private String districtName;

    class ReleaseAddressTask implements Runnable {
        @Override
        public void run() {
            try {
                InputStream input = getAssets().open("province.xml");
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document doc = builder.parse(input);

                NodeList provinces = doc.getDocumentElement().getElementsByTagName("province");
                // 省
                for (int i = 0; i < provinces.getLength(); i++) {
                    Node province = provinces.item(i);
                    // Only element nodes are counted, so whitespace text nodes do not shift the
                    // indexes.
                    if (province.getNodeType() == Node.ELEMENT_NODE) {
                        // An element without a name attribute throws NullPointerException; the
                        // catch below handles it by sending message 2.
                        options1Items.add(province.getAttributes().getNamedItem("name").getNodeValue());
                        NodeList cities = province.getChildNodes();
                        ArrayList<String> cityNameList = new ArrayList<String>();
                        ArrayList<ArrayList<String>> districtNameList = new ArrayList<ArrayList<String>>();
                        // 市
                        for (int j = 0; j < cities.getLength(); j++) {
                            Node city = cities.item(j);
                            if (city.getNodeType() == Node.ELEMENT_NODE) {
                                cityNameList.add(city.getAttributes().getNamedItem("name").getNodeValue());
                                NodeList districts = city.getChildNodes();
                                ArrayList<String> districtNameSubList = new ArrayList<String>();
                                // 区
                                for (int k = 0; k < districts.getLength(); k++) {
                                    Node district = districts.item(k);
                                    if (district.getNodeType() == Node.ELEMENT_NODE)
                                        districtNameSubList.add(district.getAttributes().getNamedItem("name").getNodeValue());
                                }
                                // Each city gets a district list even when it is empty, which
                                // keeps the city and district indexes aligned.
                                districtNameList.add(districtNameSubList);
                            }
                        }
                        // Both lists are appended together, so each province has the same index in
                        // all three lists.
                        options2Items.add(cityNameList);
                        options3Items.add(districtNameList);
                    }
                }
                // 1 equals REQUEST_CODE_1, which triggers initPopupWindow.
                mHandler.sendEmptyMessage(1);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, even after a partial parse, sends 2; the partly filled lists are
                // then never shown.
                mHandler.sendEmptyMessage(2);
            }
        }
    }

    public void initPopupWindow() {
        pwOptions = new OptionsPopupWindow(AddOrEditAddressActivity.this);
        pwOptions.setPicker(options1Items, options2Items, options3Items, true);
        // The picker opens on the first province, city and district.
        pwOptions.setSelectOptions(0, 0, 0);
        pwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Example: the selection (2, 0, 1) gives province 2, the first city of that
                // province and the second district of that city, concatenated as the display text.
                String tx = options1Items.get(options1)
                        + options2Items.get(options1).get(option2)
                        + options3Items.get(options1).get(option2).get(options3);
                provinceName = options1Items.get(options1);
                cityName = options2Items.get(options1).get(option2);
                districtName = options3Items.get(options1).get(option2).get(options3);
                mDistrict.setText(tx);
                // Re-evaluates the button using the latest text-watcher flag now that a region
                // exists.
                checkButtonState(isAllInput2EditText);
            }
        });
    }

    public void showPopupWindow() {
        // pwOptions is null until parsing succeeds.
        if (pwOptions == null) {
            return;
        }
        pwOptions.showAtLocation(findViewById(R.id.addoredit_container), Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Drops any pending message so the picker is not built after the activity is
            // destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        closeNetDialog();
        if(executorService !=null) {
            // shutdown accepts no new tasks but lets a running parse finish.
            executorService.shutdown();
        }
    }

    /**
     * Maps the intent's int key to a mode; keys 0 and 1 match the ADD and EDIT constants.
     */
    enum Mode {
        ADD(0), EDIT(1);

        int mode;
        static Map<Integer, Mode> map = new HashMap<>();

        static {
            // The static block runs after the constants are constructed, so every mode is
            // registered.
            map.clear();
            for (Mode m : Mode.values()) {
                map.put(m.mode, m);
            }
        }

        Mode(int mode) {
            this.mode = mode;
        }

        public static Mode getMode(int key) {
            // Returns null for any key other than 0 or 1.
            return map.get(key);
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideSoftInput() {
        // The window token comes from the focused view, so nothing is done when no view has focus.
        if (getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
