/*
 * Background loader: it reads the city table if that is still empty, then every number record,
 * marks the locator ready and posts message 0.
 */
package com.baidu.kx.service.phonelocation;

class LoaderThread extends Thread {

    final PhoneLocator locator;

    LoaderThread(PhoneLocator accessor) {
        locator = accessor;
    }

    @Override
    public void run() {
        if (locator.cityNames.size() <= 0)
            locator.loadCityDb();
        locator.loadNumberDb(0);
        locator.ready = true;
        locator.handler.sendEmptyMessage(0);
    }
}
