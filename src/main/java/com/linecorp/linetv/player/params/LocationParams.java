/*
 * Holds a few player parameters and writes them out as JSON through toString. loadUserId and
 * trackingCode come from the caller, and the user id is read from the push device id when the
 * object is built.
 */
package com.linecorp.linetv.player.params;

import com.linecorp.linetv.common.util.StringUtil;
import com.linecorp.linetv.push.PushRegistrar;
import com.linecorp.linetv.support.JsonBuilder;
import com.linecorp.linetv.model.BaseModel;

public class LocationParams extends BaseModel {

    private String userId ;

    private String loadUserId;

    private String trackingCode ;


    public LocationParams(){
        // Both values default to the string "0".
        this("0","0");
    }
    public LocationParams(String loadUserId,String trackingCode){
        this.loadUserId = loadUserId;
        this.trackingCode = trackingCode;
        initUserId();
    }

    private void initUserId(){
        // Read once per construction, so a later change to the push device id does not reach an
        // existing instance.
        this.userId = StringUtil.nullToEmpty(PushRegistrar.getPushDeviceId());
    }

    @Override
    public String toString(){
        // loadUserId is written under the key gps, userId under u and trackingCode under tc.
        return new JsonBuilder()
                .addString("gps",this.loadUserId)
                .addString("u",this.userId)
                .addString("tc",this.trackingCode)
                .toString();


    }


}
