/*
 * A Serializable holder pairing an uploaded file's name with a boolean flag that records whether
 * that upload succeeded.
 */
package com.cc.line.vo;

import java.io.Serializable;

public class Upload implements Serializable {  
    String fileName;  
    boolean isSucc;  
  
    public String getFileName() {  
        return this.fileName;  
    }  
  
    public void setFileName(String fileName) {  
        this.fileName = fileName;  
    }  
  
    public boolean isSucc() {  
        return isSucc;  
    }  
  
    public void setSucc(boolean isSucc) {  
        this.isSucc = isSucc;  
    }  
}
