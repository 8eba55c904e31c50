/*
 * Sign-in screen. The login button posts the mobile and password to the login endpoint through
 * RequestManager with a waiting message, and the screen is its own response listener. On an
 * error-free reply it stores the session token, sets the current user, posts event 2 through
 * EventCenter to every registered screen, and closes. A server error is toasted and the screen
 * stays open.
 */
package com.beldetro.flashregister.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.beldetro.flashregister.R;
import com.beldetro.flashregister.entity.BaseEntity;
import com.beldetro.flashregister.entity.JsonEntity;
import com.beldetro.flashregister.entity.PatientEntity;
import com.beldetro.flashregister.platform.bjguahao.UserManager;
import com.beldetro.flashregister.views.TitleView;

import org.json.JSONObject;

import java.util.HashMap;

import api.ApiConstants;
import event.EventCenter;
import network.RequestManager;
import network.ResponseListener;
import utils.JsonUtils;
import utils.SessionUtils;
import utils.ToastUtils;

/**
 * Signs in with mobile and password; event 2 tells the open screens.
 */
public class LoginActivity extends BaseTitleFragmentActivity implements View.OnClickListener, ResponseListener {

    private EditText mobileView;
    private EditText passwordView;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mobileView = (EditText) findViewById(R.id.et_mobile);
        passwordView = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.tv_login).setOnClickListener(this);
    }

    @Override
    public TitleView.Config createTitleView() {
        return buildTitle(getString(R.string.login));
    }

    @Override
    public void onClick(View v) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Only the mobile is trimmed; the password is sent exactly as typed, spaces included.
        params.put("mobile", mobileView.getText().toString().trim());
        params.put("password", passwordView.getText().toString());
        LoginEntity entity = new LoginEntity();
        entity.url = ApiConstants.LOGIN;
        RequestManager.getInstance().request(this, entity, params, this, getString(R.string.login_wait));
    }

    @Override
    public void onDataLoaded(BaseEntity entity) {
        if (checkResponse(entity, false)) {
            LoginEntity login = (LoginEntity) entity;
            // Token and user are stored before event 2 is posted, so screens reacting to the event
            // already see the new session.
            SessionUtils.setToken(login.token);
            UserManager.getInstance().setUser(login.user);
            EventCenter.getInstance().post(new EventCenter.EventMessage(2));
            finish();
        }
    }

    @Override
    public void onError(int requestCode, VolleyError error) {
        ToastUtils.show(this, R.string.network_error);
    }

    /**
     * Login reply entity; super.parseJson runs first for the shared fields, then token and user
     * are read from the reply body.
     */
    static class LoginEntity extends JsonEntity {
        String token;
        PatientEntity user = new PatientEntity();

        @Override
        public void parseJson(JSONObject jsonObject) {
            super.parseJson(jsonObject);
            JSONObject data = body(jsonObject);
            token = JsonUtils.getString(data, "token");
            JSONObject user = JsonUtils.getJsonObject(data, "user");
            // user starts as an empty PatientEntity, so a reply without a user object still stores
            // a non-null but empty user.
            if (user != null) {
                this.user.parseJson(user);
            }
        }
    }
}
