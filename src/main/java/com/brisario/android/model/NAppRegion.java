package com.brisario.android.model;

/**
 * Suggested region; no field of it is read, so it carries only what NAppBean defines.
 */
public class NAppRegion extends NAppBean {
    /**
     * The id is explicit, so serialization does not rely on a computed default id.
     */
    private static final long serialVersionUID = 1L;
}
