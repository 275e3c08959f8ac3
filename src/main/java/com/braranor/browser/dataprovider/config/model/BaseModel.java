/*
 * Gson fills the private snake_case fields of these models by name from the JSON keys, so renaming
 * a field breaks its parsing.
 */
package com.braranor.browser.dataprovider.config.model;

/**
 * Base of every config document the config server sends: config_id is 0 when the server has no
 * document of that kind.
 */
public class BaseModel {
    private int config_id;

    public int getConfig_id() {
        return config_id;
    }
}
