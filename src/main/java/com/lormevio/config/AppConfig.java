package com.lormevio.config;

public class AppConfig extends com.lormevio.util.AppConfig {
}
