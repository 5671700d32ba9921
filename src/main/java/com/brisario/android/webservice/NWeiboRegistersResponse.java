/*
 * Response that carries a list of NMember in data.
 */
package com.brisario.android.webservice;

import com.brisario.android.model.NMember;

import java.util.List;

public class NWeiboRegistersResponse extends NApiResponse {
    
    private static final long serialVersionUID = 1L;
    
    private List<NMember> data;

    /**
     * Named datas but backed by the field data; returns the stored list itself, not a copy.
     */
    public List<NMember> getDatas() {
        return data;
    }

    public void setDatas(List<NMember> datas) {
        this.data = datas;
    }

}
