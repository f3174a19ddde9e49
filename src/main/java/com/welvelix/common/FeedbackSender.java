/*
 * Sends user feedback as one JSON object in an HTTP POST and reports success only when the
 * server's JSON reply has Status equal to Success. Callers fill a FeedbackInfo through its
 * setters, hand it to setInfo, then call send, which blocks on the network and so must run off the
 * Android main thread. Each failure, from a missing info through JSON or I/O errors, is logged and
 * returned as false rather than thrown.
 */
package com.welvelix.common;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackSender {
    private static Logger log = new Logger("Feedback");

    /**
     * Stays null until setInfo is called, and send returns false while it is null.
     */
    private FeedbackInfo info;

    public FeedbackSender() {
    }

    public void setInfo(FeedbackInfo info) {
        this.info = info;
    }

    public boolean send() {
        if (info == null) {
            return false;
        }
        // Each getter value is stored under a fixed key; under JSONObject.put a null value leaves
        // that key out of the object instead of failing.
        JSONObject feedback = new JSONObject();
        try {
            feedback.put("productName", info.getProductName());
            feedback.put("productVersion", info.getProductVersion());
            feedback.put("advice", info.getAdvice());
            feedback.put("userName", info.getUserName());
            feedback.put("userMail", info.getUserMail());
            feedback.put("currentLanguage", info.getCurrentLanguage());
            feedback.put("model", info.getModel());
            feedback.put("versionRelease", info.getVersionRelease());
        } catch (JSONException e1) {
            log.logErrorMessage(e1.getMessage());
            return false;
        }

        HttpPost post = new HttpPost("http://www.feedback-server.example/feedback/index.php");

        try {
            // The request body is the JSON text encoded as UTF-8.
            StringEntity entity = new StringEntity(feedback.toString(), "UTF-8");
            post.setEntity(entity);
            DefaultHttpClient httpclient = new DefaultHttpClient();
            HttpResponse response;
            response = httpclient.execute(post);
            // The whole response body is read and parsed as JSON, so a non-JSON reply raises
            // JSONException and ends in false.
            String result = EntityUtils.toString(response.getEntity());
            JSONObject res = new JSONObject(result);
            // get throws JSONException when Status is absent, so a reply without it also returns
            // false.
            String status = (String) res.get("Status");
            if (status != null && status.equals("Success")) {
                return true;
            }
            return false;
        } catch (UnsupportedEncodingException e) {
            log.logErrorMessage(e.getMessage());
            return false;
        } catch (ClientProtocolException e) {
            log.logErrorMessage(e.getMessage());
            return false;
        } catch (IOException e) {
            log.logErrorMessage(e.getMessage());
            return false;
        } catch (JSONException e) {
            log.logErrorMessage(e.getMessage());
            return false;
        }
    }

    /**
     * Plain holder for the eight strings sent as feedback, one field per JSON key in send; each
     * stays null until set.
     */
    public static class FeedbackInfo {
        private String productName;
        private String productVersion;
        private String advice;
        private String userName;
        private String userMail;
        private String currentLanguage;
        private String model;
        private String versionRelease;

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getProductVersion() {
            return productVersion;
        }

        public void setProductVersion(String productVersion) {
            this.productVersion = productVersion;
        }

        public String getAdvice() {
            return advice;
        }

        public void setAdvice(String advice) {
            this.advice = advice;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserMail() {
            return userMail;
        }

        public void setUserMail(String userMail) {
            this.userMail = userMail;
        }

        public String getCurrentLanguage() {
            return currentLanguage;
        }

        public void setCurrentLanguage(String currentLanguage) {
            this.currentLanguage = currentLanguage;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getVersionRelease() {
            return versionRelease;
        }

        public void setVersionRelease(String versionRelease) {
            this.versionRelease = versionRelease;
        }
    }
}
