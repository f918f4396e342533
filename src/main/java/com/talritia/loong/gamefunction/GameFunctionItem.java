/*
 * Holds one function entry decoded from a byte record, along with plain getters and setters. load
 * reads the fields in one fixed sequence, so every field after a misread one comes out wrong.
 * GameFunction.loadFunctionItems creates one item per record and looks items up by getId.
 */
package com.talritia.loong.gamefunction;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * 功能项
 */
public class GameFunctionItem {

    private int id;// 功能id
    /**
     * Text id read from the record, kept apart from the numeric id that getGameFunction compares.
     */
    private String functionId;// 功能id
    private String title;// 功能标题
    private byte functionPosition;// 功能位置
    private byte functionType;//功能类型
    private String frmName = "";// 对应的界面名字
    private String scriptName = "";// 对应的脚本名称

    private String iconName;// 图标名称
    private String iconPressedName;// 按下时的图标名称
    private int linkFunction;// 如果是转向的功能，则存放要转向的功能ID
    private int openCondition=0; //开放条件
    private String openMsg;
    
    /**
     * Record layout in order: byte id, UTF title, UTF functionId, UTF frmName, UTF scriptName, UTF
     * iconName, UTF iconPressedName, int linkFunction, int openCondition, byte position, byte
     * type, UTF openMsg. An IOException stops reading silently, and unread fields keep their
     * current values, which for a new item are empty strings for frmName and scriptName and null
     * or zero elsewhere.
     */
    public void load(byte[] data)
    {
        ByteArrayInputStream bais=new ByteArrayInputStream(data);
        DataInputStream dis=new DataInputStream(bais);
        try {
            
            // readByte is signed, so a byte above 127 comes back negative, for example 0x90
            // becomes -112, and lookups by id compare against that signed value.
            id=dis.readByte();
            title=dis.readUTF();
            functionId=dis.readUTF();
            frmName=dis.readUTF();
            scriptName=dis.readUTF();            
            
            iconName=dis.readUTF();  
            iconPressedName=dis.readUTF();        
            linkFunction=dis.readInt();   
            openCondition=dis.readInt();
            functionPosition=dis.readByte();
            functionType=dis.readByte();
            openMsg=dis.readUTF();
        } catch (IOException e) {
        }
    }
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFunctionId() {
        return functionId;
    }

    public void setFunctionId(String functionId) {
        this.functionId = functionId;
    }

    public String getFrmName() {
        return frmName;
    }

    public void setFrmName(String frmName) {
        this.frmName = frmName;
    }

    public String getScriptName() {
        return scriptName;
    }

    public void setScriptName(String scriptName) {
        this.scriptName = scriptName;
    }
    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getIconPressedName() {
        return iconPressedName;
    }

    public void setIconPressedName(String iconPressedName) {
        this.iconPressedName = iconPressedName;
    }

    public int getLinkFunction() {
        return linkFunction;
    }

    public void setLinkFunction(int linkFunction) {
        this.linkFunction = linkFunction;
    }

    public int getOpenCondition() {
		return openCondition;
	}
	public void setOpenCondition(int openCondition) {
		this.openCondition = openCondition;
	}
	public byte getFunctionPosition() {
		return functionPosition;
	}
	public void setFunctionPosition(byte functionPosition) {
		this.functionPosition = functionPosition;
	}
	public byte getFunctionType() {
		return functionType;
	}
	public void setFunctionType(byte functionType) {
		this.functionType = functionType;
	}
	public String getOpenMsg() {
		return openMsg;
	}
	public void setOpenMsg(String openMsg) {
		this.openMsg = openMsg;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
