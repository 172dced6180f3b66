package com.ralvaro.core;

public class AdInfos {
    public int m_PosId = 0;//广告所在位置ID
    public int m_AdPTp = 1;//广告类型
    public int m_AdUTp = 3;//广告使用类型
    public String m_AdPara = "";//广告参数
}
