/*
 * Android screen where a member fills in education, marriage, occupation, home and work regions
 * and addresses, company name and phone and residence time, then submits them. On view setup it
 * builds the marriage options locally and starts four independent requests: saved member info, the
 * region tree, and two term lists. Picker callbacks write chosen IDs and names into the shared
 * userModel, and submitBtn copies the text fields into that same model before posting it. When
 * loadData answers it replaces userModel with the server's object, so picks made before that
 * response are written to the discarded instance.
 */
package com.pelvelor.ttjt.activity.certification;

import android.content.Context;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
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
import com.pelvelor.ttjt.api.APIManager;
import com.pelvelor.ttjt.model.BankCertModel;
import com.pelvelor.ttjt.model.ProvinceModel;
import com.pelvelor.ttjt.model.RelationModel;
import com.pelvelor.ttjt.model.UserModel;
import com.pelvelor.ttjt.utils.AddressPickTask;
import com.pelvelor.ttjt.utils.MyToast;
import com.pelvelor.ttjt.wheel.OPPicker;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_baseinfo)
public class BaseInfoActivity extends BaseActivity {
    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    RelativeLayout zzss_area;
    @ViewById
    LoginEditText edt_jtzz;
    @ViewById
    LoginEditText edt_dwmc;
    @ViewById
    LoginEditText edt_dwdz;
    @ViewById
    TextView mToolbarRightIB;
    @ViewById
    TextView tv_khh;
    @ViewById
    TextView tv_xl,tv_zzss,tv_marry,tv_zy,tv_dwss;
    @ViewById
    LoginEditText edt_jzsc, edt_dwmobile;

    /**
     * Not read or written anywhere else on this screen.
     */
    BankCertModel bankCertModel = new BankCertModel();
    /**
     * Region tree filled by getArea and handed to every AddressPickTask at click time; it stays
     * empty until that request succeeds.
     */
    List<ProvinceModel> provinceModels = new ArrayList<>();
    /**
     * Education, occupation and marriage options; each picker's index maps straight back into its
     * list.
     */
    List<RelationModel> xueList = new ArrayList<>();
    List<RelationModel> zhiYeList = new ArrayList<>();
    List<RelationModel> marryList = new ArrayList<>();
    /**
     * The one model that pickers, loadData and submitBtn all share; whichever instance is current
     * when submitBtn runs is the one sent.
     */
    UserModel userModel;

    @AfterViews
    void initView() {
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("基本信息认证");
        // Gives picker callbacks a model to write into before loadData answers.
        userModel = new UserModel();

        // Builds the two marriage options locally: i=0 gives ID 1 "已婚", i=1 gives ID 2 "未婚",
        // matching the check in setDataToView.
        for (int i = 0; i < 2; i++) {
            RelationModel model = new RelationModel();
            model.setID(i + 1);
            model.setName(i == 0 ? "已婚" : "未婚");
            marryList.add(model);
        }

        // All four requests start at once and may answer in any order; none waits for another.
        loadData();
        getArea();
        getXueLiData();
        getZhiYeData();
    }

    @Click
    void zzss_area() {
        AddressPickTask task = new AddressPickTask(BaseInfoActivity.this, provinceModels);
        task.setHideProvince(false);
        task.setHideCounty(false);

        task.setCallback(new AddressPickTask.Callback() {
            @Override
            public void onAddressInitFailed() {

            }

            @Override
            public void onAddressPicked(Province province, City city, County county) {
                // A null county means no district was chosen, so only the toast is shown and the
                // model keeps its previous home region.
                if (county == null) {
                    MyToast.showToast(BaseInfoActivity.this, "请选择省市区");
                } else {
                    // Area IDs arrive as strings and are parsed here; a non-numeric ID would throw
                    // NumberFormatException from inside the callback.
                    userModel.setJTProvinceID(Integer.valueOf(province.getAreaId()));
                    userModel.setJTProvinceName(province.getAreaName());
                    userModel.setJTCityID(Integer.valueOf(city.getAreaId()));
                    userModel.setJTCityName(city.getAreaName());
                    userModel.setJTDisID(Integer.valueOf(county.getAreaId()));
                    userModel.setJTDisName(county.getAreaName());
                    // The label joins the three names with no separator.
                    tv_zzss.setText(province.getAreaName() + city.getAreaName() + county.getAreaName());
                }
            }
        });
        task.execute();
    }

    @Click
    void dwss_area() {
        // Same flow as zzss_area, but the choice goes into the work-address (GZ) fields and
        // tv_dwss.
        AddressPickTask task = new AddressPickTask(BaseInfoActivity.this, provinceModels);
        task.setHideProvince(false);
        task.setHideCounty(false);

        task.setCallback(new AddressPickTask.Callback() {
            @Override
            public void onAddressInitFailed() {

            }

            @Override
            public void onAddressPicked(Province province, City city, County county) {
                if (county == null) {
                    MyToast.showToast(BaseInfoActivity.this, "请选择省市区");
                } else {
                    userModel.setGZProvinceID(Integer.valueOf(province.getAreaId()));
                    userModel.setGZProvinceName(province.getAreaName());
                    userModel.setGZCityID(Integer.valueOf(city.getAreaId()));
                    userModel.setGZCityName(city.getAreaName());
                    userModel.setGZDisID(Integer.valueOf(county.getAreaId()));
                    userModel.setGZDisName(county.getAreaName());
                    tv_dwss.setText(province.getAreaName() + city.getAreaName() + county.getAreaName());
                }
            }
        });
        task.execute();
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }

    @Click
    void submitBtn() {
        // Text fields reach the model only here, at submit time; picker values were already
        // written when chosen.
        userModel.setJTAddress(edt_jtzz.getText().toString());
        userModel.setCompanyName(edt_dwmc.getText().toString());
        userModel.setGZAddress(edt_dwdz.getText().toString());
        userModel.setJjtime(edt_jzsc.getText().toString());
        userModel.setCompanyMobile(edt_dwmobile.getText().toString());

        showBlackLoading("提交中...");
        // The result code is not checked: Success shows the server message, refreshes
        // certification state and closes the screen.
        APIManager.getInstance().cert_MemberInfoCert(this, userModel, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                try {
                    // If the response lacks "message", the JSONException path shows the exception
                    // text and skips reloadCert and finish, so the screen stays open.
                    hideProgressDialog();
                    MyToast.showToast(context, response.getString("message"));
                    reloadCert(context);
                    finish();
                } catch (JSONException e) {
                    MyToast.showToast(context, e.getMessage());
                }
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {
                // Only the loading dialog is dismissed; the form keeps its contents so the user
                // can submit again.
                hideProgressDialog();
            }
        });
    }

    public void loadData() {
        showBlackLoading();
        new APIManager().member_MemberInfo(this, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                hideProgressDialog();
                // Replaces the whole model, so any region or option picked before this response is
                // lost from what gets submitted.
                userModel = (UserModel) model;
                // Runs only on success; on failure the form keeps the layout's defaults over the
                // empty model from initView.
                setDataToView();
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                hideProgressDialog();

            }
        });
    }

    void getXueLiData() {
        //学历
        APIManager.getInstance().tool_TermInfo(this, 0, 5, new APIManager.APIManagerInterface.common_list() {
            @Override
            public void Success(Context context, List list, PageInfo pageInfo) {
                if(list != null) {
                    // Replaces the options, so a second fetch started before the first answered
                    // does not list them twice.
                    xueList.clear();
                    xueList.addAll(list);
                }
            }

            @Override
            public void Failure(Context context, JSONObject response) {
            }
        });
    }

    void getZhiYeData(){
        //职业
        APIManager.getInstance().tool_TermInfo(this, 0, 1, new APIManager.APIManagerInterface.common_list() {
            @Override
            public void Success(Context context, List list, PageInfo pageInfo) {
                if(list != null) {
                    // Cleared first for the same reason as in getXueLiData.
                    zhiYeList.clear();
                    zhiYeList.addAll(list);
                }
            }

            @Override
            public void Failure(Context context, JSONObject response) {
            }
        });
    }

    //获取省市区
    void getArea() {
        APIManager.getInstance().getArea(this, new APIManager.APIManagerInterface.common_list() {
            @Override
            public void Success(Context context, List list, PageInfo pageInfo) {
                // Cleared before the check, so a successful but empty or null answer leaves no
                // regions; a failed request keeps the old list.
                provinceModels.clear();
                if (list != null && list.size() > 0) {
                    provinceModels.addAll(list);
                }
            }

            @Override
            public void Failure(Context context, JSONObject response) {
            }
        });
    }


    @Click
    void xueli_area() {
        // With no options yet, the tap only starts another fetch and returns; the user has to tap
        // again once it has answered.
        if(xueList == null || xueList.size()==0){
            showButtomToast("正在获取学历信息");
            getXueLiData();
            return;
        }
        // Names are copied in list order so the picker's index i refers to xueList.get(i).
        String [] strList = new String[xueList.size()];
        for(int i = 0; i < xueList.size(); i++){
            strList[i] = xueList.get(i).getName();
        }
        OPPicker.showPicker(BaseInfoActivity.this, strList, new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int i, String item) {
                tv_xl.setText(item);
                // The guard skips negative indexes the picker may report for no selection, though
                // the label is already set by then.
                if(i >= 0 && xueList.size()>0){
                    //学历
                    userModel.setEducationID(xueList.get(i).getID());
                    userModel.setEducationName(xueList.get(i).getName());
                }
            }
        });
    }

    @Click
    void marry_area() {
        // Normally already filled by initView; this refill only runs if the list was somehow
        // emptied.
        if(marryList == null || marryList.size()==0){
            for (int i = 0; i < 2; i++) {
                RelationModel model = new RelationModel();
                model.setID(i + 1);
                model.setName(i == 0 ? "已婚" : "未婚");
                marryList.add(model);
            }
        }
        String [] strList = new String[marryList.size()];
        for(int i = 0; i < marryList.size(); i++){
            strList[i] = marryList.get(i).getName();
        }
        OPPicker.showPicker(BaseInfoActivity.this,  strList, new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int i, String item) {
                tv_marry.setText(item);
                if(i >= 0 && marryList.size()>0) {
                    //婚姻
                    userModel.setMarriage(marryList.get(i).getID());
                }
            }
        });
    }
    @Click
    void zy_area(){
        // Same wait-and-retry rule as xueli_area.
        if(zhiYeList == null || zhiYeList.size()==0){
            showButtomToast("正在获取职业信息");
            getZhiYeData();
            return;
        }
        String [] strList = new String[zhiYeList.size()];
        for(int i = 0; i < zhiYeList.size(); i++){
            strList[i] = zhiYeList.get(i).getName();
        }

        OPPicker.showPicker(BaseInfoActivity.this, strList , new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int i, String item) {
                tv_zy.setText(item);
                //职业
                if(i >= 0 && zhiYeList.size()>0) {
                    // Stores both ID and name, like education, so setDataToView can show the name
                    // after a reload.
                    userModel.setOccupationID(zhiYeList.get(i).getID());
                    userModel.setOccupationName(zhiYeList.get(i).getName());
                }
            }
        });
    }

    /**
     * Fills the form from the model loaded by loadData; it is not called after pickers change the
     * model.
     */
    void setDataToView(){
        if(userModel != null){
            // Labels are only set when a name exists, so the layout's default text stays for unset
            // education, occupation or regions.
            if(userModel.getEducationName() !=null)
                tv_xl.setText(Global.clearNull(userModel.getEducationName()));
            // Only the province name is checked; city and district go through clearNull, so a
            // missing one adds nothing to the label.
            if(userModel.getJTProvinceName() !=null)
                tv_zzss.setText(Global.clearNull(userModel.getJTProvinceName()) + Global.clearNull(userModel.getJTCityName()) + Global.clearNull(userModel.getJTDisName()));

            // Edit fields are always overwritten, using clearNull for values the server left
            // empty.
            edt_jtzz.setText(Global.clearNull(userModel.getJTAddress()));
            edt_jzsc.setText(Global.clearNull(userModel.getJjtime()));
            if(userModel.getOccupationName() !=null)
                tv_zy.setText(Global.clearNull(userModel.getOccupationName()));
            if(userModel.getGZProvinceName() !=null)
                tv_dwss.setText(Global.clearNull(userModel.getGZProvinceName()) + Global.clearNull(userModel.getGZCityName()) + Global.clearNull(userModel.getGZDisName()));

            edt_dwmc.setText(Global.clearNull(userModel.getCompanyName()));

            edt_dwdz.setText(Global.clearNull(userModel.getGZAddress()));

            // Only ID 1 shows "已婚"; 2, and 0 from a member who never chose, both show "未婚".
            tv_marry.setText(userModel.getMarriage() == 1 ? "已婚" : "未婚");

            edt_dwmobile.setText(Global.clearNull(userModel.getCompanyMobile()));
        }
    }
}
