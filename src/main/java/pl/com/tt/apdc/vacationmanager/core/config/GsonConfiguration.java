/*
 * Spring configuration that exposes a default Gson instance as an injectable bean.
 */
package pl.com.tt.apdc.vacationmanager.core.config;

import com.google.gson.Gson;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class GsonConfiguration {

    @Bean
    public Gson gson() {
        return new Gson();
    }
}
