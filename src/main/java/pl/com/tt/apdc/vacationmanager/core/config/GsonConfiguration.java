package pl.com.tt.apdc.vacationmanager.core.config;

import com.google.gson.Gson;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The Gson the actions use to hand beans to their views as JSON.
 */
@Configuration
public class GsonConfiguration {

    @Bean
    public Gson gson() {
        return new Gson();
    }
}
