/*
 * Turns a TemperatureDetail read from the cached extras under "EXTRA_ETC_TEMP" into one flat list
 * of Temperature rows. Each reading becomes a row with its device name, device time and a warning
 * flag. A device with no readings still gets one placeholder row. The rows are then sorted by
 * time, oldest first. startLogic pushes the title and the range subtitle to the view. It should
 * run after init, or the subtitle shows the "-" placeholders. The activity's adapter reads the
 * list returned by getTemperatures.
 */
package com.galsatec.hub.ui.etc.presenter;

import android.app.Activity;
import android.content.Context;

import com.galsatec.comm.di.scope.ContextLife;
import com.galsatec.hub.R;
import com.galsatec.hub.model.EtcTemperature;
import com.galsatec.hub.model.Temperature;
import com.galsatec.hub.model.TemperatureDetail;
import com.galsatec.hub.ui.etc.contract.EtcContract;
import com.galsatec.hub.ui.etc.model.EtcModelImpl;
import com.galsatec.hub.util.IntentExtras;
import com.galsatec.hub.util.OrderUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

public class EtcPresenterImpl extends EtcContract.EtcPresenter {


    @ContextLife("Activity")
    @Inject
    Context context;
    @Inject
    Activity activity;

    @Inject
    EtcModelImpl model;

    @Inject
    IntentExtras cache;

    /**
     * getTemperatures returns this same list object. init only appends to it without clearing, so
     * each further call adds the rows again.
     */
    protected List<Temperature> temperatures = new ArrayList<>();

    /**
     * Both bounds stay "-" when no detail is found. They become "0.0" when the detail lacks that
     * bound.
     */
    private String minTemperature = "-";
    private String maxTemperature = "-";

    @Inject
    public EtcPresenterImpl() {}

    @Override
    public void init() {
        // 初始化数据


        TemperatureDetail temperatureDetail =  (TemperatureDetail)cache.getParcelableExtra("EXTRA_ETC_TEMP");

        // With no extra, the list stays empty and the bounds keep their "-" placeholders.
        if (temperatureDetail == null){
            return;
        }

        Float min = temperatureDetail.getMinTemperature();
        Float max = temperatureDetail.getMaxTemperature();

        // For example, a minimum of 2.5f becomes "2.5", and a missing maximum becomes "0.0". The
        // raw, possibly null Float values are what go to isOutOfRange.
        minTemperature = min !=null?String.valueOf(min):"0.0";
        maxTemperature = max !=null?String.valueOf(max):"0.0";

        List<EtcTemperature>  etcTemperatures = temperatureDetail.getCurrentTemperatures();

        // With no devices, the bounds are already set, but the list stays empty.
        if (etcTemperatures == null || etcTemperatures.size()<=0){
            return;
        }

        int deviceCount = etcTemperatures.size();

        for (int i=0;i<deviceCount;i++){
            EtcTemperature etcTemperature = etcTemperatures.get(i);
            String etcName = etcTemperature.getName();
            Date current = etcTemperature.getCurrentTime();
            // A missing device time falls back to now. This means every row added below has a
            // non-null time, which the comparator relies on.
            if (current == null){
                current = new Date();
            }

            if (etcTemperature.getCurrentTimeTempratures() == null
                    || etcTemperature.getCurrentTimeTempratures().size() == 0){
                // A placeholder row has a null temperature and no warning, so the device is still
                // listed.
                Temperature temperature = new Temperature();
                temperature.setName(etcName);
                temperature.setCurrentTime(current);
                temperature.setWarning(false);
                temperature.setTemp(null);
                temperatures.add(temperature);
            }else {

                // The reading objects themselves are changed and added. Each one gets the device's
                // name, and all readings of one device share the same device time.
                for (Temperature temperature :etcTemperature.getCurrentTimeTempratures()){
                    temperature.setName(etcName);
                    temperature.setCurrentTime(current);
                    boolean warning = OrderUtils.isOutOfRange(temperature.getTemp(),min,max);
                    temperature.setWarning(warning);
                    temperatures.add(temperature);
                }
            }
        }

        // Collections.sort is stable, so rows with equal times keep their device and reading
        // order. For example, device A at 10:00 with readings r1 and r2, and device B at 09:00,
        // sort as B, A.r1, A.r2.
        Collections.sort(temperatures, new Comparator<Temperature>() {
            @Override
            public int compare(Temperature o1, Temperature o2) {
                return compareByTime(o1,o2);
            }


            public int compareByTime(Temperature o1, Temperature o2) {
                // Long.compare avoids the overflow that subtracting two millisecond values could
                // cause.
                return Long.compare(o1.getCurrentTime().getTime(), o2.getCurrentTime().getTime());
            }
        });

    }

    @Override
    public void startLogic() {
        // mView comes from the base presenter and is set by the activity's initPresenter. That
        // call must come first.
        mView.setTitle(model.getString(R.string.label_etc_device));
        // Formats range_temp with the min and max strings prepared by init.
        mView.setSubtitle(model.getString(R.string.range_temp,minTemperature,maxTemperature));


    }

    public List<Temperature> getTemperatures(){
        return temperatures;
    }

}
