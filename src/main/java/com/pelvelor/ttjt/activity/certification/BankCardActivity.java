/*
 * Collects bank card certification details: bank, branch region, branch name and card number, plus
 * name, ID number and mobile copied from the member profile. On start it loads any saved bank
 * certification and, in editable mode, the bank list and area tree that feed the two pickers.
 * Pickers and text fields fill one shared BankCertModel, which submit validates and posts; the
 * server answers with a URL that is opened in a web page. When isPerson is true the screen is
 * read-only: the submit button is hidden, picker taps are ignored and the branch name and card
 * fields are disabled.
 */
package com.pelvelor.ttjt.activity.certification;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.OptionPicker;

import com.pelvelor.common.Global;
import com.pelvelor.common.LoginEditText;
import com.pelvelor.common.model.PageInfo;
import com.pelvelor.common.ui.BaseActivity;
import com.pelvelor.ttjt.R;
import com.pelvelor.ttjt.WebActivity;
import com.pelvelor.ttjt.WebActivity_;
import com.pelvelor.ttjt.api.APIManager;
import com.pelvelor.ttjt.model.BankCertModel;
import com.pelvelor.ttjt.model.BankModel;
import com.pelvelor.ttjt.model.ProvinceModel;
import com.pelvelor.ttjt.model.UserModel;
import com.pelvelor.ttjt.utils.AddressPickTask;
import com.pelvelor.ttjt.utils.MyToast;
import com.pelvelor.ttjt.wheel.OPPicker;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_bankcard)
public class BankCardActivity extends BaseActivity {
    @ViewById
    LoginEditText edt_name;
    @ViewById
    LoginEditText edt_IDCard;
    @ViewById
    LoginEditText edt_phone;
    @ViewById
    LoginEditText edt_khhmc;
    @ViewById
    LoginEditText edt_card;
    @ViewById
    TextView tv_khh;
    @ViewById
    TextView tv_khss;

    @ViewById
    Button submitBtn;

    /**
     * Selects read-only mode; it is unboxed in initView and the click handlers, so the launching
     * screen must supply it.
     */
    @Extra
    Boolean isPerson;

    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarRightIB;
    @ViewById
    TextView mToolbarTitleTV;

    /**
     * Member profile set by loadData and used to fill the name, ID number and phone fields.
     */
    UserModel userModel;

    List<BankModel> bankModelList = new ArrayList<>();
    List<ProvinceModel> provinceModels = new ArrayList<>();
    /**
     * Accumulates every value sent on submit. getMyBankInfo replaces it wholesale with the saved
     * record, after which loadData copies the profile fields onto the new instance.
     */
    BankCertModel bankCertModel = new BankCertModel();

    @AfterViews
    void initView() {
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("银行卡认证");
        // The saved record is always requested; the lists feeding the pickers are only loaded when
        // editing is allowed.
        getMyBankInfo();
        if (isPerson) {
            submitBtn.setVisibility(View.GONE);
        } else {
            getBankData();
            getArea();
        }
    }

    @Click
    void submitBtn() {
        // An ID of 0 means no bank or no district was picked. Picker choices are checked before
        // the text fields, and each text value is written into the model as soon as it passes its
        // check.
        if (bankCertModel.getBankID() == 0) {
            MyToast.showToast(this, "请选择开户行");
            return;
        }
        if (bankCertModel.getDisID() == 0) {
            MyToast.showToast(this, "请选择开户省市");
            return;
        }
        if (edt_khhmc.getText().toString().isEmpty()) {
            MyToast.showToast(this, "请输入开户行名称");
            return;
        }
        bankCertModel.setOpenBankName(edt_khhmc.getText().toString());
        bankCertModel.setAddress(" ");
        if (edt_card.getText().toString().isEmpty()) {
            MyToast.showToast(this, "请输入本人名下借记卡");
            return;
        }
        bankCertModel.setBankNo(edt_card.getText().toString());

        // Personal info not loaded yet: fetch it and let the user submit again
        if (bankCertModel.getName() == null) {
            MyToast.showToast(this, "个人信息获取中...");
            loadData();
            return;
        }
        showBlackLoading("提交中...");
        // On success "data" holds a URL opened as the bank page; this screen then finishes, so
        // back navigation skips it.
        APIManager.getInstance().cert_bankCert(this, bankCertModel, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject jsonObject, int statusCode) {
                try {
                    hideProgressDialog();
                    WebActivity_.intent(context).url(jsonObject.getString("data")).pagePolicyCode(WebActivity.PagePolicyCode.Bank).start();
                    finish();
                } catch (JSONException e) {
                    MyToast.showToast(context, e.getMessage());
                }
            }

            @Override
            public void Failure(Context context, JSONObject jsonObject, int statusCode) {
                hideProgressDialog();
            }
        });
    }

    void getMyBankInfo() {
        APIManager.getInstance().cert_MyBankInfo(this, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object object) {
                // Replacing the model discards any picks made before this response arrives;
                // loadData then refills the personal fields and redraws the view from the saved
                // values.
                bankCertModel = (BankCertModel) object;
                loadData();
            }

            @Override
            public void Failure(Context context, JSONObject jsonObject) {
            }
        });
    }

    void getArea() {
        APIManager.getInstance().getArea(this, new APIManager.APIManagerInterface.common_list() {
            @Override
            public void Success(Context context, List list, PageInfo page) {
                // Clearing first makes each call replace rather than append; a null or empty
                // result leaves the list empty, so the address picker gets no provinces.
                provinceModels.clear();
                if (list != null && list.size() > 0) {
                    provinceModels.addAll(list);
                }
            }

            @Override
            public void Failure(Context context, JSONObject jsonObject) {
            }
        });
    }

    /**
     * Fetches the member profile, copies true name, ID number and mobile into bankCertModel, then
     * refreshes the view. submitBtn also calls it when the name is still unset, so the user can
     * submit again once it loads.
     */
    public void loadData() {
        showBlackLoading();
        new APIManager().member_MemberInfo(this, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object object) {
                hideProgressDialog();
                userModel = (UserModel) object;
                bankCertModel.setName(userModel.getTrueName());
                bankCertModel.setCardno(userModel.getCardNo());
                bankCertModel.setMobile(userModel.getMobile());
                setDataToView();
            }

            @Override
            public void Failure(Context context, JSONObject jsonObject) {
                hideProgressDialog();
            }
        });
    }

    void getBankData() {

        APIManager.getInstance().getBankInfo(this, new APIManager.APIManagerInterface.common_list() {
            @Override
            public void Success(Context context, List list, PageInfo page) {
                // Unlike getArea this appends without clearing; it runs once from initView.
                if (list != null) {
                    bankModelList.addAll(list);
                }
            }

            @Override
            public void Failure(Context context, JSONObject jsonObject) {
                if (jsonObject != null) {
                    try {
                        MyToast.showToast(context, jsonObject.getString("message"));
                    } catch (JSONException e) {
                        MyToast.showToast(context, e.getMessage());
                    }
                }
            }
        });
    }

    @Click
    void khh_area() {
        if (isPerson) {
            return;
        }
        // Does nothing until the bank list has arrived with at least one entry.
        if (bankModelList == null || bankModelList.size() == 0) {
            return;
        }
        // Picker positions match list positions, so the picked index selects the BankModel
        // directly, e.g. index 2 picks bankModelList.get(2).
        String[] strList = new String[bankModelList.size()];
        for (int i = 0; i < bankModelList.size(); i++) {
            strList[i] = bankModelList.get(i).getName();
        }
        OPPicker.showPicker(this, strList, new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                BankModel bankModel = bankModelList.get(index);
                bankCertModel.setBankID(bankModel.getID());
                bankCertModel.setBankName(bankModel.getName());
                tv_khh.setText(bankModel.getName());
            }
        });
    }

    @Click
    void khss_area() {
        if (isPerson) {
            return;
        }
        AddressPickTask task = new AddressPickTask(this, provinceModels);
        task.setHideProvince(false);
        task.setHideCounty(false);
        task.setCallback(new AddressPickTask.Callback() {
            @Override
            public void onAddressInitFailed() {
            }

            @Override
            public void onAddressPicked(Province province, City city, County county) {
                // A county is required because its ID becomes the district ID that submitBtn
                // checks for 0.
                if (county == null) {
                    MyToast.showToast(BankCardActivity.this, "请选择省市区");
                    return;
                }
                // Area IDs arrive as strings and are converted to integers for the model.
                bankCertModel.setProvinceID(Integer.valueOf(province.getAreaId()));
                bankCertModel.setProName(province.getAreaName());
                bankCertModel.setCityID(Integer.valueOf(city.getAreaId()));
                bankCertModel.setCityName(city.getAreaName());
                bankCertModel.setDisID(Integer.valueOf(county.getAreaId()));
                bankCertModel.setDisName(county.getAreaName());
                // The label joins province, city and county names with no separator.
                tv_khss.setText(province.getAreaName() + city.getAreaName() + county.getAreaName());
            }
        });
        task.execute();
    }

    /**
     * Bank fields are drawn from bankCertModel even while userModel is still null; the personal
     * fields are only set once the profile has loaded.
     */
    void setDataToView() {
        if (userModel != null) {
            edt_name.setText(Global.clearNull(userModel.getTrueName()));
            edt_IDCard.setText(Global.clearNull(userModel.getCardNo()));
            edt_phone.setText(Global.clearNull(userModel.getMobile()));
        }
        tv_khh.setText(Global.clearNull(bankCertModel.getBankName()));
        tv_khss.setText(Global.clearNull(bankCertModel.getProName()) + Global.clearNull(bankCertModel.getCityName()) + Global.clearNull(bankCertModel.getDisName()));
        edt_khhmc.setText(Global.clearNull(bankCertModel.getOpenBankName()));
        edt_card.setText(Global.clearNull(bankCertModel.getBankNo()));

        // In read-only mode the branch name and card number fields are disabled so the saved
        // values cannot be edited.
        edt_khhmc.setEnabled(!isPerson);
        edt_card.setEnabled(!isPerson);
    }


    @Click
    void mToolbarLeftIB() {
        finish();
    }
}
