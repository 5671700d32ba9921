/*
 * Response that adds a single NMember, held in data, to what NApiResponse carries.
 */
package com.brisario.android.webservice;

import com.brisario.android.model.NMember;

public class NUserInfoResponse extends NApiResponse {
        
    private static final long serialVersionUID = 1L;
    
    private NMember data;

    public NMember getData() {
        return data;
    }

    public void setData(NMember data) {
        this.data = data;
    }

}
