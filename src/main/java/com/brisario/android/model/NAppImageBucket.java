/*
 * Groups image items under a bucket name, with a count kept separately.
 */
package com.brisario.android.model;

import java.util.List;

public class NAppImageBucket {
    public int count = 0;
    public String bucketName;
    public List<NAppImageItem> imageList;
}
