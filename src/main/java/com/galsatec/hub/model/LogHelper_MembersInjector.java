/*
 * Dagger member injector for LogHelper. injectMembers takes one value from each Provider per call
 * and assigns it straight into LogHelper's package-private fields, mRxReportLog first and then
 * sHelper. The static inject methods set a single field without needing an instance of this class.
 */
package com.galsatec.hub.model;

import com.galsatec.hub.data.repository.LogReporter;
import com.galsatec.hub.util.AppPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LogHelper_MembersInjector implements MembersInjector<LogHelper> {
    private final Provider<LogReporter> mRxReportLogProvider;
    private final Provider<AppPreferences> sHelperProvider;

    public LogHelper_MembersInjector(Provider<LogReporter> mRxReportLogProvider, Provider<AppPreferences> sHelperProvider) {
        this.mRxReportLogProvider = mRxReportLogProvider;
        this.sHelperProvider = sHelperProvider;
    }

    public static MembersInjector<LogHelper> create(Provider<LogReporter> mRxReportLogProvider, Provider<AppPreferences> sHelperProvider) {
        return new LogHelper_MembersInjector(mRxReportLogProvider, sHelperProvider);
    }

    @Override
    public void injectMembers(LogHelper instance) {
        injectMRxReportLog(instance, mRxReportLogProvider.get());
        injectSHelper(instance, sHelperProvider.get());
    }

    /**
     * Writes the field directly, so LogHelper.mRxReportLog must stay non-private and in this
     * package.
     */
    public static void injectMRxReportLog(LogHelper instance, LogReporter mRxReportLog) {
        instance.mRxReportLog = mRxReportLog;
    }

    public static void injectSHelper(LogHelper instance, AppPreferences sHelper) {
        instance.sHelper = sHelper;
    }
}
