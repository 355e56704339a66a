/*
 * Backs an order-entry form with a customer phone, brand and type, price, installment amount, plan
 * and number of periods, plus an estimated total and a submit button. onCreateView reads the phone
 * argument, binds views and listeners, and then loadData fills the form from cached order info or
 * from the customer's details and requests the product list. Every input reports its text to
 * onTextChange. That method stores the text, rebuilds the type list when the brand changes and the
 * period list when the plan changes, recomputes the total, and decides again whether submit is
 * enabled. Product results arrive as events 1211 and 1212, which also end the loading state that
 * keeps submit disabled; these listeners stay registered from onCreate to onDestroy.
 */
package com.zenmevel.app.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenmevel.app.R;
import com.zenmevel.app.XApp;
import com.zenmevel.app.activity.OrderCreateActivity;
import com.zenmevel.app.component.CustomizedSpinner;
import com.zenmevel.app.component.edit.OnTextChangeListener;
import com.zenmevel.app.component.edit.XEditText;
import com.zenmevel.app.component.edit.XTextView;
import com.zenmevel.app.engine.AppSettingEngine;
import com.zenmevel.app.engine.CustomEngine;
import com.zenmevel.app.engine.LoginEngine;
import com.zenmevel.app.engine.OrderEngine;
import com.zenmevel.app.event.UIEventListener;
import com.zenmevel.app.utils.TextUtil;
import com.zenmevel.app.utils.ToastUtil;
import com.zenmevel.data.entity.CustomDetailInfo;
import com.zenmevel.data.entity.Fee;
import com.zenmevel.data.entity.OrderCreateInfo;
import com.zenmevel.data.entity.Period;
import com.zenmevel.data.entity.Products;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import unnamed.CustomerViewClickListener;
import unnamed.SubmitClickListener;
import unnamed.OrderInfoFillTask;

public class GoodInfoFragment extends BaseFragment implements
        OnTextChangeListener, UIEventListener {
    private XTextView customerView;
    private CustomizedSpinner brandSpinner;
    private CustomizedSpinner typeSpinner;
    private XEditText priceInput;
    private XEditText installmentInput;
    private CustomizedSpinner planSpinner;
    private CustomizedSpinner periodSpinner;
    private XTextView totalText;
    private TextView limitHint;
    private Button submitButton;

    private CustomizedSpinner.SpinnerAdapter brandAdapter;
    private CustomizedSpinner.SpinnerAdapter typeAdapter;
    private CustomizedSpinner.SpinnerAdapter planAdapter;
    private CustomizedSpinner.SpinnerAdapter periodAdapter;

    /**
     * Maps each brand to its list of type strings, taken from the products. It is null until
     * products arrive, and refreshTypeSpinner does nothing while it is null.
     */
    private volatile Map brandTypeMap;
    /**
     * Maps each fee name to its period numbers as strings. populatePlans rebuilds it, and
     * refreshPeriodSpinner appends the customer's-choice entry to these lists in place.
     */
    private volatile Map planPeriodMap;

    private String phone;
    /**
     * Latest text of each input, written only in onTextChange; volatile makes each write visible
     * to reads on other threads.
     */
    private volatile String brand;
    private volatile String type;
    private volatile String price;
    private volatile String installmentAmount;
    private volatile String plan;
    private volatile String periodCount;

    /**
     * The Fee and Period for the chosen plan and period, or the cached order's values when the
     * form is restored.
     */
    private Fee currentFee;
    private Period currentPeriod;

    /**
     * Details of the chosen customer. When it is null, plans, totals and the quota check are all
     * skipped.
     */
    private CustomDetailInfo customerInfo;

    private GoodPhotoFragment photoFragment;

    /**
     * The brand and plan whose lists were last loaded. A spinner list is rebuilt only when the
     * current value differs from these.
     */
    private String lastBrand;
    private String lastPlan;

    /**
     * Set when loadData requests products and cleared by event 1211 or 1212; submit stays disabled
     * while it is set.
     */
    private boolean loading;

    /**
     * Stores the photo fragment and returns it for chained use.
     */
    public static GoodPhotoFragment setPhotoFragment(GoodInfoFragment f, GoodPhotoFragment p) {
        f.photoFragment = p;
        return p;
    }

    /**
     * Static entry to validateInput, which shows a toast for the first rule that fails.
     */
    public static boolean isValidInput(GoodInfoFragment f) {
        return f.validateInput();
    }

    public static GoodPhotoFragment getPhotoFragment(GoodInfoFragment f) {
        return f.photoFragment;
    }

    /**
     * These static accessors give code outside the class the form's current values.
     */
    public static String getPhone(GoodInfoFragment f) {
        return f.phone;
    }

    public static String getBrand(GoodInfoFragment f) {
        return f.brand;
    }

    public static String getType(GoodInfoFragment f) {
        return f.type;
    }

    public static String getPrice(GoodInfoFragment f) {
        return f.price;
    }

    public static String getInstallmentAmount(GoodInfoFragment f) {
        return f.installmentAmount;
    }

    public static String getPlan(GoodInfoFragment f) {
        return f.plan;
    }

    public static String getPeriodCount(GoodInfoFragment f) {
        return f.periodCount;
    }

    public static Fee getCurrentFee(GoodInfoFragment f) {
        return f.currentFee;
    }

    public static Period getCurrentPeriod(GoodInfoFragment f) {
        return f.currentPeriod;
    }

    public static CustomizedSpinner getTypeSpinner(GoodInfoFragment f) {
        return f.typeSpinner;
    }

    public static CustomizedSpinner getPeriodSpinner(GoodInfoFragment f) {
        return f.periodSpinner;
    }

    /**
     * The phone is kept in the argument bundle, so it survives the fragment being recreated;
     * readArguments reads it back.
     */
    public static GoodInfoFragment newInstance(String phone) {
        GoodInfoFragment fragment = new GoodInfoFragment();
        Bundle args = new Bundle();
        args.putString("ARG_PHONE", phone);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, so the registration spans view
        // rebuilds.
        XApp.getInstance().getUIEventManager().addUIEventListener(1211, this);
        XApp.getInstance().getUIEventManager().addUIEventListener(1212, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nference, container, false);
        // Order matters here. readArguments sets phone before loadData looks the customer up by
        // it, bindListeners needs the views bindViews binds, and listeners are attached before
        // loadData fills the fields.
        readArguments();
        bindViews(view);
        bindListeners();
        loadData();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        XApp.getInstance().getUIEventManager().removeUIEventListener(1211, this);
        XApp.getInstance().getUIEventManager().removeUIEventListener(1212, this);
    }

    private void readArguments() {
        Bundle b = getArguments();
        // Requires the arguments set by newInstance; without them getArguments() is null and this
        // line throws.
        phone = b.getString("ARG_PHONE");
    }

    private void bindViews(View rootView) {
        customerView = (XTextView) rootView
                .findViewById(R.id.tv_select_customer);
        brandSpinner = (CustomizedSpinner) rootView.findViewById(R.id.brand);
        typeSpinner = (CustomizedSpinner) rootView.findViewById(R.id.type);
        priceInput = (XEditText) rootView.findViewById(R.id.price);
        installmentInput = (XEditText) rootView.findViewById(R.id.amount);
        planSpinner = (CustomizedSpinner) rootView.findViewById(R.id.scheme);
        periodSpinner = (CustomizedSpinner) rootView.findViewById(R.id.periods);
        totalText = (XTextView) rootView.findViewById(R.id.total);
        limitHint = (TextView) rootView.findViewById(R.id.hint);
        submitButton = (Button) rootView.findViewById(R.id.submit);
        // Spinners made again for this fragment get the adapters it keeps.
        if (brandAdapter != null) brandSpinner.setAdapter(brandAdapter);
        if (typeAdapter != null) typeSpinner.setAdapter(typeAdapter);
        if (planAdapter != null) planSpinner.setAdapter(planAdapter);
        if (periodAdapter != null) periodSpinner.setAdapter(periodAdapter);
        TextView brandLabel = (TextView) rootView
                .findViewById(R.id.lbl_billmaker_pid);
        TextView typeLabel = (TextView) rootView
                .findViewById(R.id.lbl_billmaker_uid);
        // Only the two label texts depend on LoginEngine.isTypeEdu(); the fields behind them are
        // the same either way.
        if (LoginEngine.getInstance().isTypeEdu()) {
            brandLabel.setText("培训类型");
            typeLabel.setText("培训编号");
        } else {
            brandLabel.setText("商品品牌");
            typeLabel.setText("商品型号");
        }
    }

    private void bindListeners() {
        // All six inputs share this fragment as their listener, and onTextChange tells them apart
        // by view id.
        customerView.setOnClickListener(new CustomerViewClickListener(this));
        priceInput.setOnTextChangeListener(this);
        installmentInput.setOnTextChangeListener(this);
        brandSpinner.setOnTextChangeListener(this);
        typeSpinner.setOnTextChangeListener(this);
        planSpinner.setOnTextChangeListener(this);
        periodSpinner.setOnTextChangeListener(this);
        submitButton.setOnClickListener(new SubmitClickListener(this));
    }

    private void loadData() {
        // The hint shows the configured minimum credit, the same value validateInput uses as the
        // lower bound for the installment.
        limitHint.setText(String.format(getString(R.string.tips_create_order), Integer.valueOf(AppSettingEngine.getInstance().getMinCredit())));
        // Without a phone, the cached order info is restored; otherwise the customer is looked up
        // by phone.
        boolean loadFromLocal = ((OrderCreateActivity) getActivity()).isPhoneEmpty();
        // The cast above requires the host to be an OrderCreateActivity.
        if (loadFromLocal) {
            OrderCreateInfo info = OrderEngine.getInstance().getOrderCreateInfo();
            if (info != null) {
                // The cached fee and period are used as they are rather than looked up again.
                currentFee = info.fee;
                currentPeriod = info.period;
                brandSpinner.setText(info.brand);
                priceInput.setText(info.price);
                installmentInput.setText(info.installmentAmount);
                planSpinner.setText(info.plan);
                customerInfo = info.customer;
                if (customerInfo != null) {
                    // With a cached customer, the phone comes from that customer and replaces the
                    // argument value.
                    phone = customerInfo.phone;
                }
                // The type is filled by a task posted to the spinner 16 ms later, so it runs after
                // the setText calls in this method.
                typeSpinner.postDelayed(new OrderInfoFillTask(this, info), 16);
            }
        } else {
            // A null result leaves the customer view and plan list untouched in populatePlans.
            customerInfo = CustomEngine.getInstance().getDetail(phone);
        }
        populatePlans(customerInfo);

        // Set before the request so submit stays disabled until event 1211 or 1212 clears it.
        // Products returned here fill the brand list at once.
        loading = true;
        Products products = OrderEngine.getInstance().getProducts(true);
        populateBrands(products);
    }

    private void populatePlans(CustomDetailInfo info) {
        if (info != null) {
            customerView.setText(phone);
            if (planPeriodMap == null) {
                // Once the map exists, it is cleared and refilled rather than replaced.
                planPeriodMap = new HashMap();
            } else {
                planPeriodMap.clear();
            }
            // Each fee maps its name to its period numbers as strings; for example, periods 3 and
            // 6 give "3" and "6". A later fee with the same name replaces the earlier one.
            for (Fee fee : (ArrayList<Fee>) info.fees) {
                ArrayList periods = new ArrayList();
                Iterator iterator = fee.periods.iterator();
                while (iterator.hasNext()) {
                    Period period = (Period) iterator.next();
                    periods.add("" + period.periodNo);
                }
                planPeriodMap.put(fee.name, periods);
            }
            ArrayList plans = new ArrayList();
            // The plan order follows HashMap iteration, not the order of the customer's fees.
            for (String key : (Set<String>) planPeriodMap.keySet()) {
                plans.add(key);
            }
            if (planAdapter == null) {
                planAdapter = new CustomizedSpinner.SpinnerAdapter(
                        plans, getContext());
                planSpinner.setAdapter(planAdapter);
            } else {
                planAdapter.setItems(plans, true);
            }
            // Rebuilds the period list only when the plan differs from the last one loaded; with
            // an unchanged plan, the period adapter keeps its old items.
            refreshPeriodSpinner();
        }
    }

    @Override
    public void onTextChange(View w, String text) {
        // Each case stores the text before updateSubmitState runs below, so that check sees the
        // new value.
        switch (w.getId()) {
        case R.id.brand:
            brand = text;
            refreshTypeSpinner();
            break;
        case R.id.type:
            type = text;
            break;
        case R.id.price:
            price = text;
            break;
        case R.id.amount:
            installmentAmount = text;
            // A total needs a customer, a plan, a period count and an amount. Any missing value
            // clears the total, and a period not found for the plan shows placeholder text.
            if (customerInfo != null && !TextUtils.isEmpty(periodCount)
                    && !TextUtils.isEmpty(plan)) {
                if (!TextUtils.isEmpty(installmentAmount)) {
                    currentPeriod = customerInfo.findPeriod(plan, periodCount);
                    if (currentPeriod != null) {
                        String totalHtml = "<font color=\"#414141\">约</font><font color=\"#FF4C4C\">"
                                + calculateTotal(currentPeriod)
                                + "</font><font color=\"#414141\">元</font>";
                        totalText.setText(Html.fromHtml(totalHtml));
                    } else {
                        totalText.setText("待计算");
                    }
                } else {
                    totalText.setText("");
                }
            } else {
                totalText.setText("");
            }
            break;
        case R.id.scheme:
            plan = text;
            if (customerInfo != null) {
                // currentFee follows the plan only when a customer is known; otherwise it keeps
                // its last value.
                currentFee = customerInfo.findFeeByName(plan);
            }
            // A changed plan clears the period text, so the period must be picked again.
            refreshPeriodSpinner();
            break;
        case R.id.periods:
            periodCount = text;
            if (customerInfo != null && !TextUtils.isEmpty(periodCount)
                    && !TextUtils.isEmpty(plan)) {
                if (!TextUtils.isEmpty(installmentAmount)) {
                    currentPeriod = customerInfo.findPeriod(plan, periodCount);
                    if (currentPeriod != null) {
                        String totalHtml = "<font color=\"#414141\">约</font><font color=\"#FF4C4C\">"
                                + calculateTotal(currentPeriod)
                                + "</font><font color=\"#414141\">元</font>";
                        totalText.setText(Html.fromHtml(totalHtml));
                    } else {
                        totalText.setText("待计算");
                        // When no Period matches, the spinner falls back to the customer's-choice
                        // entry. The equals check stops it from setting that text again once it is
                        // shown, even if setText reports back here.
                        if (!TextUtils.equals(periodCount, "顾客自选"))
                            periodSpinner.setText("顾客自选");
                    }
                } else {
                    totalText.setText("");
                }
            } else {
                totalText.setText("");
            }
            break;
        }
        // Runs after every input change, whichever branch above was taken.
        updateSubmitState();
    }

    private String calculateTotal(Period p) {
        // The total is amount times p.fee plus amount divided by p.periodNo; for example, an
        // amount of 3000 over 6 periods adds 500 to 3000 times p.fee.
        float amount = parseAmount(installmentAmount);
        double perPeriod = amount / p.periodNo;
        return TextUtil.formatTwoDecimals(amount * p.fee + perPeriod);
    }

    /**
     * Empty or non-numeric text reads as 0, so "" and "abc" fail the price's lower bound. Null is
     * not allowed, because Float.valueOf(null) throws NullPointerException, which this catch does
     * not handle.
     */
    private static float parseAmount(String text) {
        // A lone decimal point, which the decimal fields accept, reads as 0 as "0." does.
        try {
            return Float.valueOf(text).floatValue();
        } catch (NumberFormatException e) {
            return 0F;
        }
    }

    private void refreshTypeSpinner() {
        // Runs only after products have loaded and the brand differs from the last one loaded. A
        // brand set before the map arrived is therefore handled later by populateBrands.
        if (brandTypeMap != null && !TextUtils.equals(brand, lastBrand)) {
            // The type is cleared even when the new brand has no type list; the adapter then keeps
            // the previous brand's types.
            typeSpinner.setText("");
            ArrayList types = (ArrayList) brandTypeMap.get(brand);
            if (types != null) {
                if (typeAdapter == null) {
                    typeAdapter = new CustomizedSpinner.SpinnerAdapter(
                            types, getContext());
                    typeSpinner.setAdapter(typeAdapter);
                } else {
                    typeAdapter.setItems(types, true);
                }
            }
            // Recorded even when no types were found, so choosing the same brand again does not
            // clear the type.
            lastBrand = brand;
        }
    }

    private void refreshPeriodSpinner() {
        if (planPeriodMap != null && !TextUtils.equals(plan, lastPlan)) {
            // The period text is cleared even when the plan has no list, in which case the adapter
            // keeps its previous items.
            periodSpinner.setText("");
            ArrayList periods = (ArrayList) planPeriodMap.get(plan);
            if (periods != null) {
                // the "customer's choice" entry is appended once to the plan's list
                if (!periods.contains("顾客自选")) {
                    periods.add("顾客自选");
                }
                if (periodAdapter == null) {
                    periodAdapter = new CustomizedSpinner.SpinnerAdapter(
                            periods, getContext());
                    periodSpinner.setAdapter(periodAdapter);
                } else {
                    periodAdapter.setItems(periods, true);
                }
            }
            // Recorded even when no list was found, so the same plan does not clear the period
            // again.
            lastPlan = plan;
        }
    }

    private void updateSubmitState() {
        // Submit is enabled only after loading ends and when all seven values are non-empty; range
        // and quota checks are left to validateInput.
        if (loading) {
            submitButton.setEnabled(false);
        } else if (TextUtils.isEmpty(phone)) {
            submitButton.setEnabled(false);
        } else if (TextUtils.isEmpty(brand)) {
            submitButton.setEnabled(false);
        } else if (TextUtils.isEmpty(type)) {
            submitButton.setEnabled(false);
        } else if (TextUtils.isEmpty(price)) {
            submitButton.setEnabled(false);
        } else if (TextUtils.isEmpty(installmentAmount)) {
            submitButton.setEnabled(false);
        } else if (TextUtils.isEmpty(plan)) {
            submitButton.setEnabled(false);
        } else if (TextUtils.isEmpty(periodCount)) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    @Override
    public void onUiEvent(Message msg) {
        switch (msg.what) {
        // A payload that is not Products still ends loading and leaves the brand list as it was.
        case 1211:
            if (msg.obj instanceof Products) {
                Products products = (Products) msg.obj;
                populateBrands(products);
            }
            loading = false;
            updateSubmitState();
            break;
        // A failed products request also ends loading, so the form is not left locked.
        case 1212:
            if (msg.obj instanceof String) {
                String err = (String) msg.obj;
                ToastUtil.showToast(err);
            }
            loading = false;
            updateSubmitState();
            break;
        default:
            break;
        }
    }

    private boolean validateInput() {
        // Rules are checked in order and only the first failure is shown. Bounds are inclusive:
        // with a minimum of 500, both 500 and 7000 pass, while 499.99 and 7000.01 fail. The quota
        // rule applies only when customer details are known.
        boolean ok = false;
        int minAmount = AppSettingEngine.getInstance().getMinCredit();
        // The price must be between 1 and 1,000,000. The installment must be between the
        // configured minimum and 7000, and no higher than the customer's quota.
        if (parseAmount(price) > 10000F * 100F
                || parseAmount(price) < 1F) {
            ToastUtil.showToast("商品金额必须在1-100万之间！");
        } else if (parseAmount(installmentAmount) < minAmount
                || parseAmount(installmentAmount) > 7000F) {
            ToastUtil.showToast((new StringBuilder())
                    .append("分期金额必须在").append(minAmount)
                    .append(".00-7000.00元之间").toString());
        } else if (customerInfo != null
                && parseAmount(installmentAmount) > customerInfo.quota) {
            ToastUtil.showToast("分期金额不能高于该用户的授信额度");
        } else {
            ok = true;
        }
        return ok;
    }

    private void populateBrands(Products products) {
        if (products != null) {
            // The map is taken from the products as it is. If it is null, the brand list stays
            // unchanged and type refreshes stop until a later product list arrives.
            brandTypeMap = products.productMap;
            if (brandTypeMap != null) {
                ArrayList brands = new ArrayList();
                Iterator iterator = brandTypeMap.keySet().iterator();
                while (iterator.hasNext()) {
                    // This local brand hides the field of the same name; the field keeps the
                    // selected brand.
                    String brand = (String) iterator.next();
                    brands.add(brand);
                }

                if (brandAdapter == null) {
                    brandAdapter = new CustomizedSpinner.SpinnerAdapter(
                            brands, getContext());
                    brandSpinner.setAdapter(brandAdapter);
                } else {
                    brandAdapter.setItems(brands, true);
                }
                // Fills the type list for a brand chosen before the products arrived, because
                // lastBrand still differs from that brand.
                refreshTypeSpinner();
            }
        }
    }
}
