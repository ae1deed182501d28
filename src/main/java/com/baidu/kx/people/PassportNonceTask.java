/*
 * Loads a captcha for the manager's sessionId. It sets retCode 100 when an image arrived, and
 * otherwise marks the task failed with -100.
 */
package com.baidu.kx.people;

class PassportNonceTask extends PassportTask {
    final PassportManager manager;

    PassportNonceTask(PassportManager manager) {
        super(manager);
        this.manager = manager;
    }

    @Override
    protected Object postInBackground(String... objects) {
        loadVerifyCode(manager.sessionId);
        if (manager.captchaImage != null) {
            retCode = 100;
        } else {
            failed = true;
            retCode = -100;
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // Copies the arguments into a String array for postInBackground. A non-String element
        // throws ArrayStoreException.
        return postInBackground(java.util.Arrays.copyOf(objects, objects.length, String[].class));
    }
}
