/*
 * Response with the same shape as NUserInfoResponse: one NMember in data on top of NApiResponse.
 */
package com.brisario.android.webservice;

import com.brisario.android.model.NMember;

public class NWeiboRegisterResponse extends NApiResponse {
        
    private static final long serialVersionUID = 1L;
    
    private NMember data;

    public NMember getData() {
        return data;
    }

    public void setData(NMember data) {
        this.data = data;
    }

}
