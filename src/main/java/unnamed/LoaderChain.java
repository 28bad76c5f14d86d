package unnamed;

import com.xiang.yun.major.adcore.ad.loader.AdLoader;

/** The loader a manager shows first and the one it would show next. */
public class LoaderChain {

    public AdLoader first;
    public AdLoader next;
}
