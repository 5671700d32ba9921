/*
 * Base serializable model that stores the simple name of its runtime class in classType and can
 * write itself to a file with Java object serialization. Subclasses inherit both behaviours, so a
 * bean written through writeToFile carries its type name alongside its own fields.
 */
package com.brisario.android.model;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.StringTokenizer;

public class NAppBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String classType = "";

    public NAppBean() {
        // For example, com.brisario.android.model.NRegion gives "NRegion".
        String className = this.getClass().getName();
        // For a nested class the last dot-separated token keeps the dollar part, so
        // pkg.Outer$Inner gives Outer$Inner.
        StringTokenizer token = new StringTokenizer(className, ".");
        while (token.hasMoreElements()) {
            Object object = token.nextElement();
            if (token.countTokens() == 0) {// 最后一位放进去
                classType = (String) object;
            }
        }
    }

    public String getClassType() {
        return classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    /**
     * 保存到指定路径
     */
    public boolean writeToFile(String filePath) {
        // Returns true only when writeObject and both close calls complete; any exception, such as
        // a field that is not serializable, is printed and yields false.
        boolean ret = false;
        try {
            FileOutputStream os = new FileOutputStream(filePath);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(os);
            objectOutputStream.writeObject(this);
            objectOutputStream.close();
            os.close();
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

}
