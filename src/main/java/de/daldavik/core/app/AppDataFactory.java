/*
 * Hands out one shared AppData per branch, where a branch is derived from a class name. Each
 * instance is created on first request and then returned from a map for every later request.
 */
package de.daldavik.core.app;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class AppDataFactory {

  private final Map<String, AppData> appDataMap;


  private AppDataFactory() {
    super();

    appDataMap = new HashMap<>(2);
  }

  public static AppDataFactory getInstance() {

    return AppDataFactoryHolder.INSTANCE;
  }


  /**
   * The holder defers creating the single factory until getInstance first runs, and class
   * initialisation makes that creation happen once.
   */
  private static class AppDataFactoryHolder {
    private static final AppDataFactory INSTANCE = new AppDataFactory();
  }


  public <T> AppData getAppData(T t) {

    return getClassAppData(t.getClass());
  }

  public <T> AppData getClassAppData(Class<T> classT) {

    return createAppData(getBranch(classT));
  }

  public <T> String getBranch(Class<T> classT) {

    // e.g. de.daldavik.core.app.Application gives de/daldavik/core/app/Application.
    return classT.getName().replaceAll("\\.", "/");
  }

  public AppData createAppData(String branch) {

    AppData appData = appDataMap.get(branch);

    if (Objects.isNull(appData)) {

      appData = new DefaultAppData(branch);
      appDataMap.put(branch, appData);
    }
    return appData;
  }

}
