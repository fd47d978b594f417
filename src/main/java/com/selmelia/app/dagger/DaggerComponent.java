/*
 * Declares the singleton Dagger component built from DaggerMainModule and NetworkModule.
 * Initializer.init builds it around the App instance, so the component's inject methods can fill
 * in members.
 */
package com.selmelia.app.dagger;

import com.selmelia.app.App;
import com.selmelia.app.rest.NetworkModule;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {DaggerMainModule.class, NetworkModule.class})
public interface DaggerComponent extends DaggerInjector {
    final class Initializer{

        public static DaggerComponent init(App application){
            return DaggerDaggerComponent.builder()
                    .daggerMainModule(new DaggerMainModule(application))
                    .networkModule(new NetworkModule())
                    .build();
        }

        private Initializer(){

        }
    }
}
