/*
 * Wraps one article response. The serial string sn and the success flag are Strings stored as
 * received, and the article itself sits in entity as an ArticalBean. Each getter returns the
 * stored reference unchanged, so a field reads back as null until its setter runs.
 */
package renlania.model.PetKonwledge;

/**
以下是一篇文章的全部数据
类型ArticalDetailBean
   */

@SuppressWarnings("serial")
public class ArticalDetailBean
{

    private String sn;
    private String success;   //所有bean类有个规定字段：success,为了使proguard混淆之后，依然使用正常代码，字段必须使用原来的名称   
    
    private ArticalBean entity;

    public String getSn()
    {
        return sn;
    }

    public void setSn(String sn)
    {
        this.sn = sn;
    }
 
    public String getSuccess()
    {
        return success;
    }

    public void setSuccess(String success)
    {
        this.success = success;
    }

    public ArticalBean getEntity()
    {
        return entity;
    }

    /**
     * 说明：1.json解析中，遇到数组，使用List来存储，遇到{},使用bean来实现 2.对当前无用的数据，为了速度，为了节省，直接忽略
     */
    public void setEntity(ArticalBean entity)
    {
        this.entity = entity;
    }
}
