/*
 * Maps each statistics type to its IDataStatistic implementation class, which getClz returns.
 */
package com.mivivan.sdk.Datastatistic;

public enum  DataType {
    Buidu(Baidu.class),
    Toutiao(Toutiao.class);

    final Class<? extends IDataStatistic> clzz;
    DataType(Class<? extends IDataStatistic> clzz){
        this.clzz = clzz;
    }

    public Class<? extends IDataStatistic> getClz(){
        return clzz;
    }

}
