/*
 * Read-write form of ChannelSource whose put and commit return the store, so calls can be chained
 * as load().put(k, v).commit().
 */
package app.channel;

/**
 * 渠道信息的读写
 */
public abstract class ChannelStore implements ChannelSource<ChannelStore> {

    @Override
    public abstract String getValue(String key, String defValue);

    public abstract ChannelStore commit();

    public abstract ChannelStore put(String key, String value);

    @Override
    public abstract ChannelStore load();

}
