/*
 * Carries the reply of an update check: a result code, an error message and a body. The body holds
 * a numeric version code, a version name, intro text, a download path and a force flag. It only
 * stores and returns values; body is null until set.
 */
package com.jaltavan.quanz.mvp.bean.user;

/**
 * 版本检查结果 (/api/other/upgradeByAndroid)
 */
public class CheckVersionInfo {
    private int resultCode;
    private String errorMsg;
    private BodyBean body;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public static class BodyBean {
        /**
         * An int that can be compared numerically, unlike the version string. It reads 0 when
         * never set.
         */
        private int versionCode;
        private String version;
        private String intro;
        private String path;
        /**
         * Defaults to false when never set; its accessors are isIsForce and setIsForce.
         */
        private boolean isForce;

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public boolean isIsForce() {
            return isForce;
        }

        public void setIsForce(boolean isForce) {
            this.isForce = isForce;
        }
    }
}
